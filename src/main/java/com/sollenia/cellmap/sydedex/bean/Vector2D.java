/*
 * A mutable pair of double coordinates; unlike the other beans it is not Parcelable.
 */
package com.sollenia.cellmap.sydedex.bean;

public class Vector2D {

  public double X;
  public double Y;

  public Vector2D() {
  }

  public Vector2D(double x, double y) {
    X = x;
    Y = y;
  }

  @Override
  public String toString() {
    return "Vector2D{" +
            "X=" + X +
            ", Y=" + Y +
            '}';
  }
}
