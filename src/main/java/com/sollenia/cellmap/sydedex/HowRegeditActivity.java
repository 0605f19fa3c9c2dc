package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.os.Bundle;

/**
 * 注册账户: how to register an account, as text.
 */
public class HowRegeditActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_regedit_activity);
		setTitle("注册账户");
	}
}
