/*
 * Carries four ints and two strings as public fields and parcels them; RoadsBean writes and reads
 * a list of these as its Panos field.
 */
package com.sollenia.cellmap.sydedex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PanosBean implements Parcelable{

  public int DIR;
  public int Order;
  public String PID;
  public String Type;
  public int X;
  public int Y;

  /**
   * Read order DIR, Order, PID, Type, X, Y mirrors writeToParcel; adding a field to one method but
   * not the other would make readInt consume a string slot and corrupt every value after it.
   */
  protected PanosBean(Parcel in) {
    DIR = in.readInt();
    Order = in.readInt();
    PID = in.readString();
    Type = in.readString();
    X = in.readInt();
    Y = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(DIR);
    dest.writeInt(Order);
    dest.writeString(PID);
    dest.writeString(Type);
    dest.writeInt(X);
    dest.writeInt(Y);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<PanosBean> CREATOR = new Creator<PanosBean>() {
    @Override
    public PanosBean createFromParcel(Parcel in) {
      return new PanosBean(in);
    }

    @Override
    public PanosBean[] newArray(int size) {
      return new PanosBean[size];
    }
  };

  public PanosBean() {
  }

  @Override
  public String toString() {
    return "PanosBean{" +
            "DIR=" + DIR +
            ", Order=" + Order +
            ", PID='" + PID + '\'' +
            ", Type='" + Type + '\'' +
            ", X=" + X +
            ", Y=" + Y +
            '}';
  }
}
