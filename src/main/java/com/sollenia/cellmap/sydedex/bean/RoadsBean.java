/*
 * Holds two strings, two ints and a nested PanosBean list, and parcels them so PanoramaEndBean can
 * carry a list of these as Roads; the Panos list is parceled element by element through
 * PanosBean's own methods.
 */
package com.sollenia.cellmap.sydedex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RoadsBean implements Parcelable {

  public String ID;
  public int IsCurrent;
  public String Name;
  public int Width;
  public List<PanosBean> Panos;

  protected RoadsBean(Parcel in) {
    ID = in.readString();
    IsCurrent = in.readInt();
    Name = in.readString();
    Width = in.readInt();
    // The list is read last because writeToParcel writes it last; createTypedArrayList yields null
    // if a null Panos list was written.
    Panos = in.createTypedArrayList(PanosBean.CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(ID);
    dest.writeInt(IsCurrent);
    dest.writeString(Name);
    dest.writeInt(Width);
    dest.writeTypedList(Panos);
  }

  public static final Creator<RoadsBean> CREATOR = new Creator<RoadsBean>() {
    @Override
    public RoadsBean createFromParcel(Parcel in) {
      return new RoadsBean(in);
    }

    @Override
    public RoadsBean[] newArray(int size) {
      return new RoadsBean[size];
    }
  };

  public RoadsBean() {
  }

  @Override
  public String toString() {
    return "RoadsBean{" +
            "ID='" + ID + '\'' +
            ", IsCurrent=" + IsCurrent +
            ", Name='" + Name + '\'' +
            ", Width=" + Width +
            ", Panos=" + Panos +
            '}';
  }
}
