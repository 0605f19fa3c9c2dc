/*
 * Bundles one record of scalar values and four nested lists (Enters, ImgLayer, Roads, TimeLine)
 * into a public-field object that can be written to and rebuilt from an Android Parcel. The parcel
 * constructor and writeToParcel form a pair that must stay in lockstep: each field is read back
 * with the same type and at the same position it was written. Each nested list is handled by its
 * element type's own CREATOR and writeToParcel, so RoadsBean in turn carries its PanosBean list.
 * toString renders every field, nested lists included.
 */
package com.sollenia.cellmap.sydedex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PanoramaEndBean implements Parcelable {

  public String Admission;
  public String Date;
  public double DeviceHeight;
  public List<PanoramaEndEntityBean> Enters;
  public double DeviceHeightX;
  public String FileTag;
  public double Heading;
  public String ID;
  public int LayerCount;
  public String Mode;
  public double MoveDir;
  public float NorthDir;
  public int Obsolete;
  public double Pitch;
  /**
   * PoiDir and panoinfo are plain Object fields that neither writeToParcel nor the parcel
   * constructor touches, so an instance rebuilt from a parcel has both null even when the source
   * had values.
   */
  public Object PoiDir;
  public int Provider;
  public String Rname;
  public double Roll;
  public String Time;
  public String Type;
  public String UserID;
  public String Version;
  public double Z;
  public String format_v;
  public Object panoinfo;
  public String plane;
  public String procdate;
  public int X;
  public int RX;
  public int Y;
  public int RY;
  public List<ImgLayerBean> ImgLayer;
  public List<RoadsBean> Roads;
  public List<TimeLineBean> TimeLine;

  /**
   * Field order here mirrors writeToParcel one for one; Enters is read fourth, between
   * DeviceHeight and DeviceHeightX rather than with the other lists, so its position must match
   * the write side too.
   */
  protected PanoramaEndBean(Parcel in) {
    Admission = in.readString();
    Date = in.readString();
    DeviceHeight = in.readDouble();
    Enters = in.createTypedArrayList(PanoramaEndEntityBean.CREATOR);
    DeviceHeightX = in.readDouble();
    FileTag = in.readString();
    Heading = in.readDouble();
    ID = in.readString();
    LayerCount = in.readInt();
    Mode = in.readString();
    MoveDir = in.readDouble();
    // NorthDir is a float, unlike the double Heading, Pitch and Roll, so it must be read with
    // readFloat to match writeFloat; mixing widths would misalign every following value.
    NorthDir = in.readFloat();
    Obsolete = in.readInt();
    Pitch = in.readDouble();
    Provider = in.readInt();
    Rname = in.readString();
    Roll = in.readDouble();
    Time = in.readString();
    Type = in.readString();
    UserID = in.readString();
    Version = in.readString();
    Z = in.readDouble();
    format_v = in.readString();
    plane = in.readString();
    procdate = in.readString();
    X = in.readInt();
    RX = in.readInt();
    Y = in.readInt();
    RY = in.readInt();
    // createTypedArrayList returns null when the writer passed a null list, so a null list
    // survives the round trip as null rather than as an empty list.
    ImgLayer = in.createTypedArrayList(ImgLayerBean.CREATOR);
    Roads = in.createTypedArrayList(RoadsBean.CREATOR);
    TimeLine = in.createTypedArrayList(TimeLineBean.CREATOR);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(Admission);
    dest.writeString(Date);
    dest.writeDouble(DeviceHeight);
    // writeTypedList writes an element count followed by each element through its own
    // writeToParcel, or a -1 marker for null; the reader uses that count to rebuild the list.
    dest.writeTypedList(Enters);
    dest.writeDouble(DeviceHeightX);
    dest.writeString(FileTag);
    dest.writeDouble(Heading);
    dest.writeString(ID);
    dest.writeInt(LayerCount);
    dest.writeString(Mode);
    dest.writeDouble(MoveDir);
    dest.writeFloat(NorthDir);
    dest.writeInt(Obsolete);
    dest.writeDouble(Pitch);
    dest.writeInt(Provider);
    dest.writeString(Rname);
    dest.writeDouble(Roll);
    dest.writeString(Time);
    dest.writeString(Type);
    dest.writeString(UserID);
    dest.writeString(Version);
    dest.writeDouble(Z);
    dest.writeString(format_v);
    dest.writeString(plane);
    dest.writeString(procdate);
    dest.writeInt(X);
    dest.writeInt(RX);
    dest.writeInt(Y);
    dest.writeInt(RY);
    dest.writeTypedList(ImgLayer);
    dest.writeTypedList(Roads);
    dest.writeTypedList(TimeLine);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<PanoramaEndBean> CREATOR = new Creator<PanoramaEndBean>() {
    @Override
    public PanoramaEndBean createFromParcel(Parcel in) {
      return new PanoramaEndBean(in);
    }

    @Override
    public PanoramaEndBean[] newArray(int size) {
      return new PanoramaEndBean[size];
    }
  };

  public PanoramaEndBean() {
  }

  @Override
  public String toString() {
    return "PanoramaEndBean{" +
            "Admission='" + Admission + '\'' +
            ", Date='" + Date + '\'' +
            ", DeviceHeight=" + DeviceHeight +
            ", Enters=" + Enters +
            ", DeviceHeightX=" + DeviceHeightX +
            ", FileTag='" + FileTag + '\'' +
            ", Heading=" + Heading +
            ", ID='" + ID + '\'' +
            ", LayerCount=" + LayerCount +
            ", Mode='" + Mode + '\'' +
            ", MoveDir=" + MoveDir +
            ", NorthDir=" + NorthDir +
            ", Obsolete=" + Obsolete +
            ", Pitch=" + Pitch +
            ", PoiDir=" + PoiDir +
            ", Provider=" + Provider +
            ", Rname='" + Rname + '\'' +
            ", Roll=" + Roll +
            ", Time='" + Time + '\'' +
            ", Type='" + Type + '\'' +
            ", UserID='" + UserID + '\'' +
            ", Version='" + Version + '\'' +
            ", Z=" + Z +
            ", format_v='" + format_v + '\'' +
            ", panoinfo=" + panoinfo +
            ", plane='" + plane + '\'' +
            ", procdate='" + procdate + '\'' +
            ", X=" + X +
            ", RX=" + RX +
            ", Y=" + Y +
            ", RY=" + RY +
            ", ImgLayer=" + ImgLayer +
            ", Roads=" + Roads +
            ", TimeLine=" + TimeLine +
            '}';
  }
}
