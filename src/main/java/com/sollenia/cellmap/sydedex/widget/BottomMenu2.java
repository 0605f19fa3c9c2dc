package com.sollenia.cellmap.sydedex.widget;

import android.app.Activity;

import com.sollenia.cellmap.sydedex.Gps2CellSearchActivity;
import com.sollenia.cellmap.sydedex.MoreMenuActivity;
import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.sydedex.SingleCellSearchActivity;
import com.sollenia.cellmap.sydedex.ui.CdmaSingleCellSearchActivity;

/**
 * 更多: the same bottom pop-up menu as BottomMenu1, opening the single-cell searches, the
 * position-to-cell search and the "more" menu.
 */
public class BottomMenu2 extends BottomMenu1 {

	public BottomMenu2(Activity context) {
		super(context, R.layout.bottom_menu2, new Class<?>[] { SingleCellSearchActivity.class,
				CdmaSingleCellSearchActivity.class, Gps2CellSearchActivity.class, MoreMenuActivity.class });
	}
}
