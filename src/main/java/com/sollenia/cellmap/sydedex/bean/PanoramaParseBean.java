/*
 * Wraps an int status and a list of PanoramaParseResultBean so the pair can travel in an Android
 * Parcel; the list is written with writeTypedList and rebuilt with that element type's CREATOR.
 */
package com.sollenia.cellmap.sydedex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PanoramaParseBean implements Parcelable {

  public int status;
  public List<PanoramaParseResultBean> result;

  public PanoramaParseBean() {
  }

  /**
   * Status is read before the list because writeToParcel writes it first; a null result list comes
   * back as null.
   */
  protected PanoramaParseBean(Parcel in) {
    status = in.readInt();
    result = in.createTypedArrayList(PanoramaParseResultBean.CREATOR);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(status);
    dest.writeTypedList(result);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<PanoramaParseBean> CREATOR = new Creator<PanoramaParseBean>() {
    @Override
    public PanoramaParseBean createFromParcel(Parcel in) {
      return new PanoramaParseBean(in);
    }

    @Override
    public PanoramaParseBean[] newArray(int size) {
      return new PanoramaParseBean[size];
    }
  };

  @Override
  public String toString() {
    return "PanoramaParseBean{" +
            "status=" + status +
            ", result=" + result +
            '}';
  }
}
