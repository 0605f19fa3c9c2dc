// Stand-in for the old map SDK's MapActivity, written for this project: a plain Activity.
package com.sydedex.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
