/*
 * Shows a map screen where a logged-in user enters a city and a cell id, optionally converted from
 * hexadecimal, and looks up matching cell stations through CellmapManager on a background thread.
 * The second checkbox picks the CDMA or the GSM search thread. Each thread makes the blocking
 * lookup, then posts to the main-thread Handler, which clears the map, parses the reply into
 * markers, fits the camera to them and reports the count. The marker list is shared with the
 * location button, which refits the camera to the same markers. The options menu clears the map or
 * shares a screenshot of it.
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
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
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

/**
 * Registers itself in onCreate as the map's click and marker-click listener, so it can track which
 * marker's info window is open.
 */
public class SingleCellSearchActivity extends AbstractBaseActivity implements
		AMap.OnMapClickListener, AMap.OnMarkerClickListener {
	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	ImageButton MyLocationButton;
	ImageButton MapmodeButton;
	ImageButton MyDestinationButton;
	EditText CellIdEditText001;
	EditText CityEditText001;
	/**
	 * Recreated in DoPageSearch before each search thread starts, then filled on the main thread
	 * with the bid or cell value of each parsed record.
	 */
	List<String> CellList;
	private Marker cell_marker;
	ProgressDialog progressDialog;
	private Marker current_marker;
	/**
	 * Markers from the latest reply; cleared and refilled on each reply and read by the location
	 * button to fit the camera.
	 */
	List<Marker> list_search_marker;
	List<MarkerOptions> markerOptions;
	private GlobalDeclare Myapp;
	CheckBox checkBox1;
	CheckBox checkBox2;
	private GestureDetector mGesture = null;
	/**
	 * 0 is night, 1 normal and 2 satellite, as mapped in SetMapMode; the map-mode button switches
	 * only between 1 and 2.
	 */
	private int mapMode = 1;
	private float current_zoom_level = 11;
	String errormes;
	Context context = this;
	Activity mActivity = this;
	/**
	 * Created while the activity is constructed on the main thread, so runnables the search
	 * threads post to it run on the UI thread.
	 */
	final Handler handler = new Handler();
	private CellmapManager mCellmapManager = new CellmapManager();
	/**
	 * city and cid are written by whichever search thread runs, just before its lookup.
	 */
	String city;
	String cid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singlecell);
		setTitle("");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// 只允许竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mapView = (MapView) findViewById(R.id.Map_View);
		// Forwards the activity's creation and saved state to the MapView before the map object is
		// taken from it.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(current_zoom_level));
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		mUiSettings.setRotateGesturesEnabled(false);
		list_search_marker = new ArrayList<Marker>();
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		// The Application object is cast to GlobalDeclare; it supplies the login state and account
		// credentials used by the searches.
		Myapp = (GlobalDeclare) getApplication();
		// Must run after aMap is set, because SetMapMode and the button handlers use it.
		initmapview();
		initButton();
	}

	// 加载menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.singlesearch, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// 监听菜单按钮
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, including unknown ones, falls through to return true.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_clear:
			// Removes the markers from the map only; list_search_marker keeps them, so the
			// location button still fits to the last search's positions.
			aMap.clear();
			break;
		case R.id.action_share:
			share(mActivity);
			break;

		default:
			break;
		}

		return true;
	}

	// 初始化按钮
	private void initButton() {
		// The city field is the view with id EditText001 and the cell-id field is EditText002.
		CityEditText001 = (EditText) findViewById(R.id.EditText001);
		CellIdEditText001 = (EditText) findViewById(R.id.EditText002);
		// Limits typed characters to hexadecimal digits of either case plus ':', so both decimal
		// and hexadecimal ids can be typed.
		CellIdEditText001.setKeyListener(new DigitsKeyListener() {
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
		CellIdEditText001.addTextChangedListener(textWatcher);
		checkBox1 = (CheckBox) findViewById(R.id.box1);
		checkBox2 = (CheckBox) findViewById(R.id.box2);
		Button search_button = (Button) findViewById(R.id.SearchButton001);
		search_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DoPageSearch();
			}
		});
	}

	/**
	 * Normalises the cell-id field after each edit by removing '-' and ':' and keeping at most 12
	 * characters; for example "AA:BB:CC:DD:EE:FF:11" becomes "AABBCCDDEEFF".
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		// Set just before s.replace, because that replace fires afterTextChanged again; the flag
		// makes the nested call return at once instead of rewriting the text forever.
		private boolean mWasEdited = false;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			// skip the change made by the replace below
			if (mWasEdited) {
				mWasEdited = false;
				return;
			}

			String cleanText = s.toString().replace("-", "").replace(":", "");
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < cleanText.length() && i < 12; i++) {
				builder.append(cleanText.charAt(i));
			}
			// update the string in the text box
			mWasEdited = true;
			s.replace(0, s.length(), builder.toString());
		}
	};

	/**
	 * Not logged in shows a notice, an empty city or id does nothing, and otherwise a cancelable
	 * progress dialog opens before the search thread starts.
	 */
	private void DoPageSearch() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(CellIdEditText001.getWindowToken(), 0);
		if (!Myapp.getLoginState()) {
			Notice("提示", "请登录后继续使用！");
		} else if (CellIdEditText001.getText().toString().trim().equals("")
				|| CityEditText001.getText().toString().trim().equals("")) {

		} else {
			// Checked runs the CDMA search; unchecked runs the GSM search.
			if (checkBox2.isChecked()) {
				progressDialog = ProgressDialog.show(this, "查询中...",
						"Please wait...", true, true);
				CellList = new ArrayList<String>();
				Thread CdmaSeachThread = new Cdma_Single_Search_Thread();
				CdmaSeachThread.start();
			} else {
				progressDialog = ProgressDialog.show(this, "查询中...",
						"Please wait...", true, true);
				CellList = new ArrayList<String>();
				Thread GsmSeachThread = new Gsm_Single_Search_Thread();
				GsmSeachThread.start();
			}
		}

	}

	// 地图
	public void initmapview() {
		// Keeps the screen on while this window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSharedPreferences("setting_info", Context.MODE_PRIVATE);

		// 地图类型
		SetMapMode(mapMode);
		// 我的位置

		MyLocationButton = (ImageButton) findViewById(R.id.ImageButtonMyLocation);
		// Alpha 250 of 255 makes the icon almost fully opaque.
		MyLocationButton.setImageResource(R.drawable.mylocation);
		MyLocationButton.getDrawable().setAlpha(250);
		MyLocationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from building the bounds or moving the camera is swallowed,
				// leaving the camera where it is.
				try {
					LatLngBounds.Builder bounds = new LatLngBounds.Builder();
					for (Marker marker : list_search_marker) {
						bounds.include(marker.getPosition());
					}
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
							bounds.build(), 20));
				} catch (Exception e) {
				}

			}
		});
		// 目的地
		MyDestinationButton = (ImageButton) findViewById(R.id.ImageButtonDestination);
		MyDestinationButton.setImageResource(R.drawable.destination);
		MyDestinationButton.getDrawable().setAlpha(250);
		MyDestinationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// 地图模式
		MapmodeButton = (ImageButton) findViewById(R.id.ImageButtonMapmode);
		MapmodeButton.setImageResource(R.drawable.mapmode);
		MapmodeButton.getDrawable().setAlpha(250);
		MapmodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSharedPreferences("setting_info", Activity.MODE_PRIVATE);
				// From 1 goes to 2 and from 2 back to 1; any other value is left as it is.
				switch (mapMode) {
				case 1:
					mapMode = 2;
					break;
				case 2:
					mapMode = 1;
					break;

				default:
					break;
				}
				SetMapMode(mapMode);
			}
		});
	}

	// 设置地图类型
	public void SetMapMode(int mapMode) {
		// 地图类型
		switch (mapMode) {
		case 0:
			aMap.setMapType(AMap.MAP_TYPE_NIGHT);
			break;
		case 1:
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			break;
		case 2:
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwards destruction to the MapView so it releases its resources with the activity.
		mapView.onDestroy();
	}

	/**
	 * Remembers the marker for onMapClick, raises it above the others and opens its info window;
	 * returning true marks the click as handled.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		current_marker = marker;
		current_marker.setToTop();
		current_marker.showInfoWindow();
		return true;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Only the last clicked marker's window is hidden; the null check covers map clicks before
		// any marker was clicked.
		if (current_marker != null) {
			current_marker.hideInfoWindow();
		}
	}

	// 提示登录函数
	public void Notice() {
		String notice = "请登录后再进行操作！";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(notice)
				.setTitle("温馨提示")
				.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// 警告函数
	private void Notice(String title, String mes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mes)
				.setTitle(title)
				.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	// 返回提示
	private void feedback(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private class Cdma_Single_Search_Thread extends Thread {
		@Override
		public void run() {
			// Prepares a Looper on this worker thread before any other work.
			Looper.prepare();
			try {
				city = CityEditText001.getText().toString();
				// Checked means the typed id is hexadecimal and is sent as its decimal string,
				// e.g. "1A2B" becomes "6699"; Integer.parseInt throws for ids above 7FFFFFFF, and
				// the outer catch then only dismisses the dialog.
				if (checkBox1.isChecked()) {
					cid = ""
							+ Integer.parseInt(CellIdEditText001.getText()
									.toString(), 16);
				} else {
					cid = CellIdEditText001.getText().toString();
				}
				final String userid = Myapp.getAccounts();
				final String password = Myapp.getAccountsPassWord();
				// Blocking lookup, kept off the main thread.
				final String cells = mCellmapManager.GetCdmaCityBid(userid,
						password, city, cid);
				handler.post(new Runnable() {
					public void run() {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {

						}

						// The quota notice does not stop the parsing below, which still runs on
						// the same reply.
						if (cells.equals("overuse")) {
							Notice("温馨提示", "该账号已超过当天最大使用次数！");
						}
						try {
							aMap.clear();
							list_search_marker.clear();
							// Every element but the last is parsed and the reported count is len -
							// 1; a reply split into three pieces gives two markers.
							String[] cellinfos = cells.split(";");
							int len = cellinfos.length;
							for (int i = 0; i < len - 1; i++) {
								// Fields 0 to 2 are sid, nid and bid, 3 and 4 are only shown, 5
								// and 6 place the marker and 7 is the address, so each record
								// needs at least eight fields.
								String cellinfo[] = cellinfos[i].split(",");
								String sid = cellinfo[0];
								String nid = cellinfo[1];
								String bid = cellinfo[2];
								String tips = "Sid: "
										+ cellinfo[0]
										+ "\nNid: "
										+ cellinfo[1]
										+ "\nBid: "
										+ cellinfo[2]
										+ "\nLat: "
										+ cellinfo[3]
										+ "\nLng: "
										+ cellinfo[4]
										+ "\n"
										+ CellmapManager.CharCut(
												"地址: " + cellinfo[7],
												CellmapManager.CharCutNumber);
								double olat = Double.parseDouble(cellinfo[5]);
								double olng = Double.parseDouble(cellinfo[6]);
								// The label view is inflated, drawn to a bitmap and used as a
								// centre-anchored marker icon.
								LayoutInflater Custom_Marker_ViewFactory = LayoutInflater
										.from(SingleCellSearchActivity.this);
								View Custom_Marker_View = Custom_Marker_ViewFactory
										.inflate(R.layout.custom_marker_1, null);

								TextView cellidText = (TextView) Custom_Marker_View
										.findViewById(R.id.cid_textview);
								cellidText.setText(sid + "-" + nid + "-" + bid);
								Bitmap custom_marker_bitmap = CellmapManager
										.getBitmapFromView(Custom_Marker_View);
								cell_marker = aMap.addMarker(new MarkerOptions()
										.anchor(0.5f, 0.5f)
										.position(new LatLng(olat, olng))
										.icon(BitmapDescriptorFactory
												.fromBitmap(custom_marker_bitmap))
										.title("基站").snippet(tips)
										.draggable(true));
								list_search_marker.add(cell_marker);
								CellList.add(bid);
							}
							LatLngBounds.Builder bounds = new LatLngBounds.Builder();
							for (Marker marker : list_search_marker) {
								bounds.include(marker.getPosition());
							}
							aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
									bounds.build(), 20));
							Notice("查询完成", "搜索到 " + (len - 1) + " 个基站。");
						} catch (Exception e) {
							feedback(cells);
							Notice(e.toString(), cells);
						}
					}
				});
			} catch (Exception e) {
				// The message is stored in errormes; this thread's handler only dismisses the
				// progress dialog.
				errormes = e.toString();
				handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
					}
				});
			}
		}
	}

	// 标准基站
	private class Gsm_Single_Search_Thread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			try {
				city = CityEditText001.getText().toString();
				if (checkBox1.isChecked()) {
					cid = ""
							+ Long.parseLong(CellIdEditText001.getText()
									.toString(), 16);
				} else {
					cid = CellIdEditText001.getText().toString();
				}
				final String userid = Myapp.getAccounts();
				final String password = Myapp.getAccountsPassWord();
				final String cells = mCellmapManager.GetGsmCityCell(userid,
						password, city, cid);
				handler.post(new Runnable() {
					public void run() {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {

						}

						if (cells.equals("overuse")) {
							Notice("温馨提示", "该账号已超过当天最大使用次数！");
						}
						try {
							aMap.clear();
							list_search_marker.clear();
							String[] cellinfos = cells.split(";");
							int len = cellinfos.length;
							for (int i = 0; i < len - 1; i++) {
								String cellinfo[] = cellinfos[i].split(",");
								String lac = cellinfo[0];
								String cell = cellinfo[1];
								String tips = "Lac: "
										+ cellinfo[0]
										+ "\nCell: "
										+ cellinfo[1]
										+ "\nLat: "
										+ cellinfo[2]
										+ "\nLng: "
										+ cellinfo[3]
										+ "\n"
										+ CellmapManager.CharCut(
												"地址: " + cellinfo[6],
												CellmapManager.CharCutNumber);
								double olat = Double.parseDouble(cellinfo[4]);
								double olng = Double.parseDouble(cellinfo[5]);
								LayoutInflater Custom_Marker_ViewFactory = LayoutInflater
										.from(SingleCellSearchActivity.this);
								View Custom_Marker_View = Custom_Marker_ViewFactory
										.inflate(R.layout.custom_marker_1, null);

								TextView cellidText = (TextView) Custom_Marker_View
										.findViewById(R.id.cid_textview);
								cellidText.setText(lac + "-" + cell);
								Bitmap custom_marker_bitmap = CellmapManager
										.getBitmapFromView(Custom_Marker_View);
								cell_marker = aMap.addMarker(new MarkerOptions()
										.anchor(0.5f, 0.5f)
										.position(new LatLng(olat, olng))
										.icon(BitmapDescriptorFactory
												.fromBitmap(custom_marker_bitmap))
										.title("基站").snippet(tips)
										.draggable(true));
								list_search_marker.add(cell_marker);
								CellList.add(cell);
							}
							LatLngBounds.Builder bounds = new LatLngBounds.Builder();
							for (Marker marker : list_search_marker) {
								bounds.include(marker.getPosition());
							}
							aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
									bounds.build(), 20));
							Notice("查询完成", "搜索到 " + (len - 1) + " 个基站。");
						} catch (Exception e) {
							feedback(cells);
							Notice(e.toString(), cells);
						}
					}
				});
			} catch (Exception e) {
				// Unlike the CDMA search, this also shows errormes in a dialog.
				errormes = e.toString();
				handler.post(new Runnable() {
					public void run() {
						Notice("提示", errormes);
						progressDialog.dismiss();
					}
				});
			}
		}
	}

	// 分享函数
	public void share(Activity activity) {
		// The screenshot arrives asynchronously; only the two-argument callback acts, returning
		// silently on a null bitmap.
		aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
			public void onMapScreenShot(Bitmap bitmap) {
			}

			public void onMapScreenShot(Bitmap bitmap, int status) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				if (null == bitmap) {
					return;
				}
				try {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					// The bitmap is saved under a yyyyMMddHHmmss timestamp name and the result is
					// sent as the shared stream.
					intent.putExtra(Intent.EXTRA_STREAM,
							CellmapManager
									.saveBitmap(bitmap, sdf.format(new Date()),
											mContext));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(Intent.createChooser(intent, ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
}
