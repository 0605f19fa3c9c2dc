// Stand-in for the GifView widget, written for this project: a plain View.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
