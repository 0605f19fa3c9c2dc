/*
 * Holds one entry of PanoramaEndBean's Enters list, made of four strings and six ints, and parcels
 * them so the enclosing bean can write the list with writeTypedList and read it back through
 * CREATOR.
 */
package com.sollenia.cellmap.sydedex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PanoramaEndEntityBean implements Parcelable {

  public PanoramaEndEntityBean() {
  }

  /**
   * The constructor and writeToParcel both go BreakID, BreakX, BreakY, Defaultfloor, IID, Name,
   * Rank, UID, X, Y; because the fields are declared after these methods, their declaration order
   * says nothing about the parcel layout.
   */
  protected PanoramaEndEntityBean(Parcel in) {
    BreakID = in.readString();
    BreakX = in.readInt();
    BreakY = in.readInt();
    Defaultfloor = in.readInt();
    IID = in.readString();
    Name = in.readString();
    Rank = in.readInt();
    UID = in.readString();
    X = in.readInt();
    Y = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(BreakID);
    dest.writeInt(BreakX);
    dest.writeInt(BreakY);
    dest.writeInt(Defaultfloor);
    dest.writeString(IID);
    dest.writeString(Name);
    dest.writeInt(Rank);
    dest.writeString(UID);
    dest.writeInt(X);
    dest.writeInt(Y);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<PanoramaEndEntityBean> CREATOR = new Creator<PanoramaEndEntityBean>() {
    @Override
    public PanoramaEndEntityBean createFromParcel(Parcel in) {
      return new PanoramaEndEntityBean(in);
    }

    @Override
    public PanoramaEndEntityBean[] newArray(int size) {
      return new PanoramaEndEntityBean[size];
    }
  };

  /**
   * String fields are wrapped in single quotes and string concatenation turns null into the text
   * null, so an empty Name prints as Name='' and a null one as Name='null'.
   */
  @Override
  public String toString() {
    return "PanoramaEndEntityBean{" +
            "BreakID='" + BreakID + '\'' +
            ", BreakX=" + BreakX +
            ", BreakY=" + BreakY +
            ", Defaultfloor=" + Defaultfloor +
            ", IID='" + IID + '\'' +
            ", Name='" + Name + '\'' +
            ", Rank=" + Rank +
            ", UID='" + UID + '\'' +
            ", X=" + X +
            ", Y=" + Y +
            '}';
  }

  public String BreakID;
  public int BreakX;
  public int BreakY;
  public int Defaultfloor;
  public String IID;
  public String Name;
  public int Rank;
  public String UID;
  public int X;
  public int Y;
}
