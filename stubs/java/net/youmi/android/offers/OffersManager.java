// Stand-in for the youmi SDK's OffersManager, written for this project: shows no offers wall.
package net.youmi.android.offers;

import android.content.Context;

public class OffersManager {

	public static OffersManager getInstance(Context context) {
		return new OffersManager();
	}

	public void showOffersWall() {
	}
}
