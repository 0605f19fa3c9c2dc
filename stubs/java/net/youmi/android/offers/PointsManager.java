// Stand-in for the youmi SDK's PointsManager, written for this project: a points balance kept in SharedPreferences, starting at 0.
package net.youmi.android.offers;

import android.content.Context;
import android.content.SharedPreferences;

public class PointsManager {

	private final SharedPreferences prefs;

	private PointsManager(Context context) {
		prefs = context.getSharedPreferences("youmi_points", Context.MODE_PRIVATE);
	}

	public static PointsManager getInstance(Context context) {
		return new PointsManager(context);
	}

	public int queryPoints() {
		return prefs.getInt("points", 0);
	}

	public boolean spendPoints(int points) {
		if (points > queryPoints()) {
			return false;
		}
		return prefs.edit().putInt("points", queryPoints() - points).commit();
	}

	public boolean awardPoints(int points) {
		return prefs.edit().putInt("points", queryPoints() + points).commit();
	}
}
