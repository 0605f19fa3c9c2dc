/*
 * Builds a bottom pop-up from a layout and links its buttons to screens by position, so the n-th
 * id in BUTTONS starts the n-th class in targets. The public constructor supplies the default
 * layout and four screens, and subclasses pass their own layout and array. Every click first
 * dismisses the window, then starts the matching screen if there is one.
 */
package com.sollenia.cellmap.sydedex.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sollenia.cellmap.sydedex.CdmaSearchActivity;
import com.sollenia.cellmap.sydedex.GlobalCellSearchActivity;
import com.sollenia.cellmap.sydedex.GpsSearchActivity;
import com.sollenia.cellmap.sydedex.MacSearchActivity;
import com.sollenia.cellmap.sydedex.R;

/**
 * 高级查询: a pop-up menu at the bottom of the screen. btn1..btn4 open the advanced searches,
 * btnCancel only closes it.
 */
public class BottomMenu1 implements View.OnClickListener {
	/**
	 * Fixed order shared by every layout; a layout must contain all five ids, because the
	 * constructor sets a listener on each one and a missing id gives null.
	 */
	private static final int[] BUTTONS = { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btnCancel };
	private Activity mContext;
	private PopupWindow popupWindow;
	private View mMenuView;
	private Class<?>[] targets;

	public BottomMenu1(Activity context) {
		this(context, R.layout.bottom_menu1, new Class<?>[] { CdmaSearchActivity.class,
				GpsSearchActivity.class, GlobalCellSearchActivity.class, MacSearchActivity.class });
	}

	protected BottomMenu1(Activity context, int layout, Class<?>[] _targets) {
		mContext = context;
		targets = _targets;
		mMenuView = LayoutInflater.from(context).inflate(layout, null);
		for (int id : BUTTONS) {
			mMenuView.findViewById(id).setOnClickListener(this);
		}
		// focusable, with a background, so a touch outside or back closes it
		popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void show() {
		popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		// Only the first targets.length ids are checked, so with four targets btnCancel at index 4
		// matches nothing and only closes the menu; for example, btn2 starts targets[1].
		for (int i = 0; i < targets.length; i++) {
			if (v.getId() == BUTTONS[i]) {
				mContext.startActivity(new Intent(mContext, targets[i]));
			}
		}
	}
}
