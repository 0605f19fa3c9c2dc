/*
 * Carries one coordinate pair between Android components as a Parcelable: writeToParcel writes x
 * then y, the Parcel constructor reads them back, and CREATOR is what the platform uses to rebuild
 * single instances and arrays.
 */
package com.sollenia.cellmap.sydedex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One element of PanoramaParseBean.result: x is the longitude, y the latitude.
 */
public class PanoramaParseResultBean implements Parcelable {

  public double x;
  public double y;

  public PanoramaParseResultBean() {
  }

  /**
   * Reads must follow the order writeToParcel writes, x before y; swapping either side would
   * silently exchange the two coordinates.
   */
  protected PanoramaParseResultBean(Parcel in) {
    x = in.readDouble();
    y = in.readDouble();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(x);
    dest.writeDouble(y);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<PanoramaParseResultBean> CREATOR = new Creator<PanoramaParseResultBean>() {
    @Override
    public PanoramaParseResultBean createFromParcel(Parcel in) {
      return new PanoramaParseResultBean(in);
    }

    @Override
    public PanoramaParseResultBean[] newArray(int size) {
      return new PanoramaParseResultBean[size];
    }
  };

  @Override
  public String toString() {
    return "PanoramaParseResultBean{" +
            "x=" + x +
            ", y=" + y +
            '}';
  }
}
