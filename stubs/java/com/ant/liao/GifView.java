// Stand-in for the GifView widget, written for this project: the app only names the type.
package com.ant.liao;

public class GifView {
}
