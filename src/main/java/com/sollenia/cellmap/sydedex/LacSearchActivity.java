/*
 * Shows an AMap map and looks up the cells of a location area code, drawing one marker per
 * returned cell. A search starts either from the toolbar dialog, which copies its entry into the
 * on-page field LacEditText001 and sets checkBox1 from its hex radio button, or from the on-page
 * search button. Both paths check the application's login state, show a progress dialog and start
 * Search_Thread. That thread converts the code, calls CellmapManager.GetGsmLacArea, and posts each
 * record to DrawCellOnMap and then a completion step through the main-thread handler, so markers
 * are added and the camera fitted in posting order. The result text and cell count it builds feed
 * the result button, and the options menu clears the map or shares a screenshot.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapScreenShotListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LacSearchActivity extends AbstractBaseActivity implements
		OnMapClickListener, OnMarkerClickListener, OnClickListener {

	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	LinearLayout adViewLayout;
	private Button search_button;
	private Button result_button;
	private Button help_button;
	ProgressBar TimerBar = null;
	private GlobalDeclare Myapp;
	private boolean LoginState = false;

	// 自定义 Marker
	private Marker current_marker;
	private Marker search_marker;
	private int mapMode = 1;// 0 表示 夜景，1 普图，2 卫星
	private float current_zoom_level = 13f;
	private CellmapManager mCellmapManager = new CellmapManager();
	LinearLayout GsmSearchView;
	ProgressDialog progressDialog;
	List<MarkerOptions> markerOptions;
	/**
	 * Holds markers from every search in this activity: onCreate creates it, DrawCellOnMap appends
	 * to it, and ShowAllMarkers fits the camera to all its entries.
	 */
	List<Marker> list_search_marker;
	TextView CdmaSearchResult_textview;
	TextView CdmaSearchStatus_textview;
	TextView result_textview;
	String errormes;
	// 图片资源获取
	ImageButton MyLocationButton;
	ImageButton MyDestinationButton;
	ImageButton MapmodeButton;
	CheckBox checkBox1;
	EditText LacEditText;
	EditText LacEditText001;
	RadioButton RadioButton10;
	RadioButton RadioButton16;
	RadioButton rb10;
	RadioButton rb16;
	View SearchDialogView;
	LayoutInflater SearchFactory;
	String Lac;
	String searchReply;
	/**
	 * Reset to 0 at the start of each search thread, then raised once per record in DrawCellOnMap,
	 * even for records whose fields later fail to parse.
	 */
	int validCellnum;
	int kkk;

	// 过滤输入Mac
	private TextWatcher textWatcher = new TextWatcher() {
		// afterTextChanged rewrites the text with s.replace, which calls this watcher again; the
		// flag makes that nested call return at once instead of rewriting a second time.
		private boolean mWasEdited = false;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			if (mWasEdited) {
				mWasEdited = false;
				return;
			}
			mWasEdited = true;
			// Drops every '-' and ':' and keeps the first 10 remaining characters, so "12:ab-cd"
			// becomes "12abcd".
			String orig = s.toString();
			orig = orig.replace("-", "").replace(":", "");
			StringBuilder ret = new StringBuilder();
			for (int i = 0; i < orig.length() && i < 10; ++i) {
				ret.append(orig.charAt(i));
			}
			s.replace(0, s.length(), ret.toString());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lac_search_activity);
		setTitle("");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mapView = (MapView) findViewById(R.id.Map_View);
		// The map view gets onCreate before its map is fetched or used; onPause, onResume,
		// onSaveInstanceState and onDestroy are forwarded the same way.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(current_zoom_level));
		aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 设置普图
		list_search_marker = new ArrayList<Marker>();// 实例化 覆盖物
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		mUiSettings.setRotateGesturesEnabled(false);

		Myapp = (GlobalDeclare) getApplication();
		// Must run after aMap is set, because it calls SetMapMode on it.
		initmapview();
		// Assigns search_button, which both search paths disable while a search runs.
		InitBottomToolbar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lacsearch, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, unknown ones included, is reported as handled. action_clear removes the
		// markers from the map but leaves list_search_marker as it is.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_clear:
			aMap.clear();
			break;
		case R.id.action_share:
			share(this);
			break;
		default:
			break;
		}
		return true;
	}

	public void initmapview() {
		// 定义底部进度条
		TimerBar = (ProgressBar) findViewById(R.id.progress_time);
		// 程序常亮，永不暗屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 初始化 地图模式
		this.getSharedPreferences("setting_info", Context.MODE_PRIVATE);
		SetMapMode(mapMode);
		// 地图定位监听
		MyLocationButton = (ImageButton) findViewById(R.id.ImageButtonMyLocation);
		MyLocationButton.setImageResource(R.drawable.mylocation);
		MyLocationButton.getDrawable().setAlpha(250);
		MyLocationButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		MyDestinationButton = (ImageButton) findViewById(R.id.ImageButtonDestination);
		MyDestinationButton.setImageResource(R.drawable.destination);
		MyDestinationButton.getDrawable().setAlpha(250);
		MyDestinationButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
		MapmodeButton = (ImageButton) findViewById(R.id.ImageButtonMapmode);
		MapmodeButton.setImageResource(R.drawable.mapmode);
		MapmodeButton.getDrawable().setAlpha(250);
		MapmodeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getSharedPreferences("setting_info", Context.MODE_PRIVATE);

				// Only the normal and satellite types toggle into each other; any other mode is
				// left unchanged and simply applied again.
				switch (mapMode) {
				case AMap.MAP_TYPE_NORMAL:
					mapMode = AMap.MAP_TYPE_SATELLITE;
					break;
				case AMap.MAP_TYPE_SATELLITE:
					mapMode = AMap.MAP_TYPE_NORMAL;
					break;
				}
				SetMapMode(mapMode);
			}
		});

		// Search_Thread reads checkBox1 to decide whether the entered code is hexadecimal; the
		// dialog sets it from its hex radio button.
		checkBox1 = (CheckBox) findViewById(R.id.box1);
		Button lac_gsm_button = (Button) findViewById(R.id.LacSearchButton);
		Button LacSearchResetButton = (Button) findViewById(R.id.ResetButton);
		checkBox1.setOnClickListener(this);
		lac_gsm_button.setOnClickListener(this);
		LacSearchResetButton.setOnClickListener(this);
		LacEditText001 = (EditText) findViewById(R.id.EditTextLac001);
		// Accepts only hexadecimal digits and ':' as keys; the text watcher then strips ':' and
		// caps the length.
		LacEditText001.setKeyListener(new DigitsKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			@Override
			protected char[] getAcceptedChars() {
				String dataID = "abcdefABCDEF1234567890:";
				return dataID.toCharArray();
			}
		});
		LacEditText001.addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View v) {
		// The search reads LacEditText001, the field on the page; the dialog copies its input there.
		switch (v.getId()) {
		case R.id.LacSearchButton:
			dosearch();
			break;
		case R.id.ResetButton:
			LacEditText001.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the same search as the dialog's confirm button, but reads the on-page field directly
	 * and skips the network check; blank input does nothing.
	 */
	private void dosearch() {
		if (Myapp.getLoginState()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(LacEditText001.getWindowToken(), 0);

			if (!LacEditText001.getText().toString().trim().equals("")) {

				// The progress dialog can be cancelled, but that does not stop the thread;
				// search_button stays disabled until the thread posts its result.
				progressDialog = ProgressDialog.show(this, "查询中...",
						"Please wait...", true, true);
				search_button.setText("正在查询");
				search_button.setEnabled(false);
				Thread SeachThread = new Search_Thread();
				SeachThread.start();
			}
		} else {
			Notice("提示", "请登录后继续使用！");
		}
	}

	// 更改底图
	public void SetMapMode(int mapMode) {
		// A value matching no case leaves the map type unchanged.
		switch (mapMode) {
		case 0:
			aMap.setMapType(AMap.MAP_TYPE_NIGHT); // 设置夜景图
			break;
		case AMap.MAP_TYPE_NORMAL:
			aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 设置普图
			break;
		case AMap.MAP_TYPE_SATELLITE:
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE); // 设置卫星
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	public void InitBottomToolbar() {
		search_button = (Button) findViewById(R.id.buttonSearchGsm);
		result_button = (Button) findViewById(R.id.buttonResult);
		help_button = (Button) findViewById(R.id.buttonHelp);
		search_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked before the dialog opens and again when it is confirmed.
				if (Myapp.getLoginState()) {
					CreateLacSearchAlert();
				} else {
					Notice("提示", "请登录后继续使用！");
				}
			}
		});
		result_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title shows the last searched code, in decimal when hex was chosen, plus the
				// count; the body lists each raw record on its own line.
				Notice("cell:" + Lac + ", Num:" + validCellnum, myresult);
			}
		});
		help_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Notice("帮助", "如搜索时间过长，请退出当前页面，重新进入！");
			}
		});
	}

	/**
	 * Shows a one-button dialog whose button only closes it.
	 */
	public void Notice(String title, String mes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mes).setTitle(title)
				.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void feedback(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shown when login state is false at confirm time; both buttons only close the dialog.
	 */
	public void notice_over_search() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请登录后继续使用。").setTitle("提示").setCancelable(true)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void CreateLacSearchAlert() {
		// A fresh dialog view is inflated on every call, so LacEditText and the radio buttons
		// refer to the latest dialog.
		SearchFactory = LayoutInflater.from(this);
		SearchDialogView = SearchFactory
				.inflate(R.layout.search_lac_dialog, null);
		LacEditText = (EditText) SearchDialogView
				.findViewById(R.id.EditTextCell);
		RadioButton10 = (RadioButton) SearchDialogView
				.findViewById(R.id.radio10);
		RadioButton16 = (RadioButton) SearchDialogView
				.findViewById(R.id.radio16);
		// The two radio buttons are kept mutually exclusive by hand; if neither is checked,
		// checkBox1 becomes false and the code is read as decimal.
		RadioButton10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton10.setChecked(true);
				RadioButton16.setChecked(false);
			}
		});
		RadioButton16.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton10.setChecked(false);
				RadioButton16.setChecked(true);
			}
		});
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("LAC 覆盖范围查询")
				.setView(SearchDialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								LacEditText.getWindowToken(), 0);
						// An empty field does nothing, and the dialog still closes.
						if (!LacEditText.getText().toString().trim().equals("")) {
							if (mCellmapManager.isConnectingToInternet(context)) {
								// Login is read again here because it can change while the dialog
								// is open.
								LoginState = Myapp.getLoginState();
								errormes = "";
								if (LoginState) {
									// Search_Thread reads only LacEditText001 and checkBox1, so
									// both must be set before the thread starts.
									LacEditText001.setText(LacEditText.getText());
									checkBox1.setChecked(RadioButton16.isChecked());
									progressDialog = ProgressDialog.show(
											LacSearchActivity.this, "查询中...",
											"Please wait...", true, true);
									search_button.setText("正在查询");
									search_button.setEnabled(false);
									Thread SeachThread = new Search_Thread();
									SeachThread.start();
								} else {
									notice_over_search();
								}
							} else {
								feedback("手机未联网，请重试！");
							}
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								LacEditText.getWindowToken(), 0);
					}
				}).create();
		dlg.show();
	}

	// 计算全部 marker 的 bound ，并显示
	private void ShowAllMarkers(List<Marker> markers, AMap _aMap) {
		// A null or empty list leaves the camera where it is; otherwise the bounds of all marker
		// positions are shown with 300 pixels of padding.
		if (markers != null && !markers.isEmpty()) {
			LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
			for (int i = 0; i < markers.size(); i++) {
				boundsBuilder.include(markers.get(i).getPosition());
			}
			_aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
					boundsBuilder.build(), 300));
		}
	}

	private void DrawCellOnMap(final String cell_info) {
		// Runs on the main thread through handler. Any exception, such as a record with fewer than
		// seven comma fields or non-numeric coordinates, is swallowed after the record has already
		// been appended to myresult and counted.
		handler.post(new Runnable() {
			public void run() {
				try {
					myresult = myresult + cell_info + "\r\n";
					validCellnum = validCellnum + 1;
					String[] cellinfo = cell_info.split(",");
					// Fields 0 to 3 and 6 go into the info-window text, while fields 4 and 5 place
					// the marker; "100,200,1.5,2.5,1.6,2.6,X" gives a marker at 1.6, 2.6 whose
					// snippet shows Lat 1.5 and Lng 2.5.
					String Search_Result = "Lac: " + cellinfo[0] + "\nCell: "
							+ cellinfo[1] + "\nLat: " + cellinfo[2] + "\nLng: "
							+ cellinfo[3] + "\n"
							+ CellmapManager.CharCut("地址: " + cellinfo[6],
									CellmapManager.CharCutNumber);
					Double slat;
					Double slng;
					slat = Double.parseDouble(cellinfo[4]);
					slng = Double.parseDouble(cellinfo[5]);
					search_marker = aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(new LatLng(slat, slng))
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.cell))
							.title("查询结果").snippet(Search_Result).draggable(true));
					list_search_marker.add(search_marker);
					// Each marker moves the camera onto itself at current_zoom_level; the
					// completion step later replaces this with a view of all markers.
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(slat, slng), current_zoom_level));
				} catch (Exception e) {
				}
			}
		});
	}

	// 标记点击事件
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true marks the click as handled, so the info window shown here is the only
		// response.
		this.current_marker = marker;
		this.current_marker.setToTop(); // marker显示在最上面
		this.current_marker.showInfoWindow();
		return true;
	}

	// 地图面板 点击事件
	@Override
	public void onMapClick(LatLng latLng) {
		// Hides only the info window of the last clicked marker; other open windows are left
		// alone.
		if (this.current_marker != null) {
			this.current_marker.hideInfoWindow();
		}
	}

	// 截屏并分享
	public void share(final Activity activity) {
		// Only the two-argument callback acts, and a null bitmap ends it without sharing. The
		// screenshot is saved through CellmapManager.saveBitmap under a name built from the
		// current time to the second, and the returned value is sent as the shared stream through
		// a chooser.
		aMap.getMapScreenShot(new OnMapScreenShotListener() {
			@Override
			public void onMapScreenShot(Bitmap bitmap) {
			}

			@Override
			public void onMapScreenShot(Bitmap bitmap, int status) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				if (null == bitmap) {
					return;
				}
				try {
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("image/*");
					share.putExtra(Intent.EXTRA_STREAM,
							CellmapManager.saveBitmap(bitmap,
									sdf.format(new Date()), mContext));
					share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(share, ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// ---------------搜索Thread----------------------
	private class Search_Thread extends Thread {
		public void run() {
			// Prepares a looper for this new thread; UI work still goes through handler, which
			// belongs to the main thread where the activity was created. Any exception, from
			// parsing to the lookup call, lands in the failure branch below.
			Looper.prepare();
			try {
				validCellnum = 0;
				myresult = "";
				// Hex input is turned into a decimal string, so "1A2B" gives "6699". Text that is
				// not hex or exceeds the int range, such as ten F digits, throws and takes the
				// failure path. When unchecked, the text is passed on as entered.
				if (checkBox1.isChecked()) {
					String hexText = LacEditText001.getText().toString();
					int lacValue = Integer.parseInt(hexText, 16);
					Lac = "" + lacValue;
				} else {
					Lac = LacEditText001.getText().toString();
				}
				searchReply = mCellmapManager.GetGsmLacArea(Lac);
				// All whitespace is removed, including inside addresses, before the records are
				// split on ';'.
				searchReply = searchReply.replaceAll("\\s*", "");
				String[] cellRecords = searchReply.split(";");
				int len = cellRecords.length;
				kkk = 0;
				// Index 0 is skipped: a reply "h;a;b" splits into three parts and draws only a and
				// b, and a reply with no ';' draws nothing.
				for (int i = 1; i <= len - 1; i++) {
					DrawCellOnMap(cellRecords[i]);
				}
				// Posted after every DrawCellOnMap runnable from this thread, so the handler's
				// queue runs it once all markers are added. The isFinishing check skips UI work
				// once the activity is closing.
				handler.post(new Runnable() {
					public void run() {
						if (isFinishing()) {
							return;
						}
						progressDialog.dismiss();
						search_button.setText("查询");
						search_button.setEnabled(true);
						feedback("查询结束");
						ShowAllMarkers(list_search_marker, aMap);
					}
				});
			} catch (Exception e) {
				// errormes keeps the exception text; the user sees only a generic failure notice.
				errormes = e.toString();
				handler.post(new Runnable() {
					public void run() {
						if (isFinishing()) {
							return;
						}
						Notice("提示", "查询失败，请稍后再试！");
						progressDialog.dismiss();
						search_button.setText("查询");
						search_button.setEnabled(true);
					}
				});
			}
		}
	}

	/**
	 * Used by the dialog's network check.
	 */
	Context context = this;
	String myresult = "";
	/**
	 * Created with the activity on the main thread; it carries every UI update from Search_Thread.
	 */
	final Handler handler = new Handler();
}
