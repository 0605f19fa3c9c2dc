/*
 * Shows a start screen with a JavaScript-enabled web view, loads one sound into a SoundPool and at
 * once opens CellMapActivity. The advertising path fetches a setting on a background thread, posts
 * it to a main-thread handler and schedules a timer task whose work is posted back to the main
 * thread.
 */
package com.sollenia.cellmap.sydedex;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;
import com.sollenia.cellmap.sydedex.ui.CellMapActivity;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends AbstractBaseActivity {
	private GlobalDeclare Myapp;
	private WebView webview;
	int count = 0;
	SoundPool soundPool;
	private String AdInfo;
	private CellmapManager mCellmapManager = new CellmapManager();
	final Handler handler1 = new Handler();
	final Handler handler = new Handler();
	Timer AdTimer = new Timer();

	// 加载布局
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity_laout);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 变竖屏
		Myapp = (GlobalDeclare) getApplication();
		webview = (WebView) findViewById(R.id.wv);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("https://www.startpage.example/");
		// Allows up to 10 streams at once on the music stream; the alarm sound loads with priority
		// 1.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundPool.load(this, R.raw.alarm8, 1);

		// This activity is not finished, so it stays beneath the map screen.
		StartCellmap();
	}

	private void StartCellmap() {
		Intent intent = new Intent();
		intent.setClass(StartActivity.this, CellMapActivity.class);
		startActivity(intent);

	}

	private void InitAdvertise() {
		Thread t = new Thread() {
			public void run() {
				AdInfo = mCellmapManager.GetAdInfo();
				handler1.post(new Runnable() {
					@Override
					public void run() {
						// Minutes between runs default to 3; the first comma field of the reply
						// replaces that when it parses, e.g. "5,..." gives 300000 ms.
						int time = 3;
						if (AdInfo != "null") {
							try {
								time = Integer.parseInt(AdInfo.split(",")[0]);
							} catch (Exception e) {
							}
						}
						// First run after 22000 ms; a TimerTask can be scheduled only once, so a
						// second schedule of Adtask would throw.
						AdTimer.schedule(Adtask, 22000, time * 60 * 1000);
					}

				});
			}

		};
		t.start();
	}

	/**
	 * Runs on the Timer's own thread, so its work is posted to the main-thread handler.
	 */
	TimerTask Adtask = new TimerTask() {
		@Override
		public void run() {
			handler.post(new Runnable() {
				public void run() {
					SetYoumiSpotAds();
				}
			});
		}
	};

	private void SetYoumiSpotAds() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
