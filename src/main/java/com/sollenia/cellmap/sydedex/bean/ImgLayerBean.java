/*
 * Holds two block coordinates, an image format string and a level as public mutable fields, and
 * lets them cross Android Parcel boundaries; PanoramaEndBean carries a list of these through its
 * own parcel.
 */
package com.sollenia.cellmap.sydedex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImgLayerBean implements Parcelable {

  public int BlockX;
  public int BlockY;
  public String ImgFormat;
  public int ImgLevel;

  /**
   * Reads the fields in exactly the order writeToParcel writes them (int, int, string, int);
   * changing one side without the other shifts every later value.
   */
  protected ImgLayerBean(Parcel in) {
    BlockX = in.readInt();
    BlockY = in.readInt();
    ImgFormat = in.readString();
    ImgLevel = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(BlockX);
    dest.writeInt(BlockY);
    dest.writeString(ImgFormat);
    dest.writeInt(ImgLevel);
  }

  public static final Creator<ImgLayerBean> CREATOR = new Creator<ImgLayerBean>() {
    @Override
    public ImgLayerBean createFromParcel(Parcel in) {
      return new ImgLayerBean(in);
    }

    @Override
    public ImgLayerBean[] newArray(int size) {
      return new ImgLayerBean[size];
    }
  };

  public ImgLayerBean() {
  }

  @Override
  public String toString() {
    return "ImgLayerBean{" +
            "BlockX=" + BlockX +
            ", BlockY=" + BlockY +
            ", ImgFormat='" + ImgFormat + '\'' +
            ", ImgLevel=" + ImgLevel +
            '}';
  }
}
