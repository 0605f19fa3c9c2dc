/*
 * Stores one entry of PanoramaEndBean's TimeLine list as one int and five strings, all public, and
 * parcels them; Time, Year and the TimeLine field are kept as strings, so no parsing or validation
 * happens here.
 */
package com.sollenia.cellmap.sydedex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeLineBean implements Parcelable {

  public String ID;
  public int IsCurrent;
  public String Time;
  public String TimeDir;
  public String TimeLine;
  public String Year;

  /**
   * Only IsCurrent is an int, read second; every other slot is a string, matching writeToParcel's
   * order ID, IsCurrent, Time, TimeDir, TimeLine, Year.
   */
  protected TimeLineBean(Parcel in) {
    ID = in.readString();
    IsCurrent = in.readInt();
    Time = in.readString();
    TimeDir = in.readString();
    TimeLine = in.readString();
    Year = in.readString();
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(ID);
    dest.writeInt(IsCurrent);
    dest.writeString(Time);
    dest.writeString(TimeDir);
    dest.writeString(TimeLine);
    dest.writeString(Year);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<TimeLineBean> CREATOR = new Creator<TimeLineBean>() {
    @Override
    public TimeLineBean createFromParcel(Parcel in) {
      return new TimeLineBean(in);
    }

    @Override
    public TimeLineBean[] newArray(int size) {
      return new TimeLineBean[size];
    }
  };

  public TimeLineBean() {
  }

  @Override
  public String toString() {
    return "TimeLineBean{" +
            "ID='" + ID + '\'' +
            ", IsCurrent=" + IsCurrent +
            ", Time='" + Time + '\'' +
            ", TimeDir='" + TimeDir + '\'' +
            ", TimeLine='" + TimeLine + '\'' +
            ", Year='" + Year + '\'' +
            '}';
  }
}
