/*
 * A map screen where a logged-in user looks up one CDMA base station id across every network of a
 * city and sees each match as a marker. The toolbar search button opens an input dialog. If the
 * input passes its checks, the dialog starts cdma_Search_Thread, which asks CellmapManager for the
 * city's sid-nid pairs and then calls GetCdmaSingleCellInfo once per pair on that worker thread.
 * Each reply is posted through handler to the main thread, which adds markers and advances
 * progressnum. When the last reply arrives, the camera is fitted to the markers and a summary
 * dialog appears. progressnum, validCellnum, myresult, SidNidCount and list_search_marker are
 * shared by the worker thread and the posted runnables and are reset at the start of each search.
 */
package com.sollenia.cellmap.sydedex.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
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
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sollenia.cellmap.sydedex.GlobalDeclare;
import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Both interfaces are registered on the map in onCreate, so marker taps and map taps come back
 * here to show or hide a marker's info window.
 */
public class CdmaSingleCellSearchActivity extends AbstractBaseActivity implements
		AMap.OnMapClickListener, AMap.OnMarkerClickListener {

	private static int latitudeE6 = 39908700;
	private static int longitudeE6 = 115397494;

	/**
	 * Written only when a hit is drawn: the hit's latitude and longitude times one million,
	 * truncated, so "39.9087" becomes 39908700.
	 */
	private static int endlat = 0;
	private static int endlng = 0;

	private String AllCurrentNeighCellInfo;
	private String CdmaSearchResult;

	TextView CdmaSearchResult_textview;
	TextView CdmaSearchStatus_textview;
	LinearLayout CdmaSearchView;
	EditText CellEditText;
	EditText CityEditText;

	RadioButton RadioButton10;
	RadioButton RadioButton16;

	private GlobalDeclare Myapp;

	private String GpsSearchResult;
	TextView GpsSearchResult_textview;
	TextView GpsSearchStatus_textview;
	String GsmSearchResult;
	LinearLayout GsmSearchView;
	/**
	 * Read from the second field of the city reply; it bounds the lookup loop and marks completion
	 * when progressnum reaches it.
	 */
	int SidNidCount;
	ImageButton MapmodeButton;
	ImageButton MyDestinationButton;
	ImageButton MyLocationButton;
	View SearchCdmaDialogView;
	LayoutInflater SearchCdmaFactory;
	private String SearchResult;
	String searchReply;
	/**
	 * Counts replies that matched the typed city; it is reset on the worker thread and incremented
	 * only inside posted runnables.
	 */
	int validCellnum;
	private AMap aMap;
	LinearLayout adViewLayout;
	private String advertisement;
	private String allcellinfo;
	CheckBox autologin;
	String cells;
	String cid;
	String city;

	private Marker current_cell_marker;
	private Marker current_marker;

	private int current_nid;

	private int current_sid;

	private int currentlac;

	private String destcellinfo;

	EditText editText1;
	EditText editText2;
	String errormes;
	private String gpslat;
	private String gpslat_fix;

	private String gpslng;

	private String gpslng_fix;

	LinearLayout gpssearchview;
	private Button help_button;

	int kkk;

	private int lastcellid;

	/**
	 * Markers from the current search, cleared at the start of a search that has pairs, and used
	 * to fit the camera when the search ends.
	 */
	List<Marker> list_search_marker;
	LocationManager locationManager;

	private MapView mapView;

	private Button more_menu_button;
	private Marker neigh_cell_marker;

	private String password;

	ProgressDialog progressDialog;// 进度框

	/**
	 * Counts posted replies, matched or not, and drives TimerBar.
	 */
	int progressnum;// 进度
	private Button result_button;

	TextView result_textview;

	RadioButton rb10;

	RadioButton rb16;

	private Button search_gsm_button;

	private Marker search_marker;

	TelephonyManager tm;

	private String userid;
	ProgressBar TimerBar = null;
	private GestureDetector mGesture = null;
	private String timerstatus = "on";
	private String CdmaNeighCellInfo = "null";

	private String GsmNeighCellInfo = "null";
	private String CurrentCellInfo_textview = "";
	private String NeighCellInfo_textview = "";
	private boolean LoginState = false;
	private String cellhistory = "";
	private String deststatus = null;
	private String currentcellinfo = "Welcome to Cellmap!";
	private String gpsStatus = "";

	private String gsmfile = "/sdcard/CellMap/CellmapGsmDataBase.txt";
	private String cdmafile = "/sdcard/CellMap/CellmapCdmaDataBase.txt";
	private int currentcellid = 0;

	private int num_neighborcell = 0;
	private int lastbid = 0;
	private int current_bid = 0;
	private int done_num = 0;

	private int TimerMax = 20;
	private int TimerAdd = 19;
	private int ScanNum = 0;
	
	/**
	 * 1 means normal map and 2 means satellite; the map mode button flips between only these two.
	 */
	private int mapMode = 1;
	private float current_zoom_level = 11f;
	boolean IsAutoLocCenter = true;// 自动定位到中心点
	boolean IsShowYoumi = false;

	private CellmapManager mCellmapManager = new CellmapManager();

	private String bdlocinfo = "";

	Context context = this;

	String myresult = "";

	/**
	 * Created while the activity is constructed on the main thread, so every runnable posted to it
	 * runs on the UI thread in the order it was posted.
	 */
	final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cdma_singlecell);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.mapView = ((MapView) findViewById(R.id.Map_View));
		// The MapView has to receive onCreate before getMap is called on it, and aMap must exist
		// before initmapview and SetMapMode use it.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(current_zoom_level));
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		// Created before any search can start, because both the search thread's first runnable and
		// every hit use it.
		list_search_marker = new ArrayList<Marker>();

		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);

		Myapp = (GlobalDeclare) getApplication();
		// Order matters: initmapview calls SetMapMode, which needs aMap, and InitBottomToolbar
		// needs Myapp for its login check.
		initmapview();
		InitBottomToolbar();
	}

	public void initmapview() {

		result_textview = (TextView) this.findViewById(R.id.TextView01);
		TimerBar = (ProgressBar) findViewById(R.id.progress_time);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSharedPreferences("setting_info", MODE_PRIVATE);

		SetMapMode(mapMode);

		MyLocationButton = (ImageButton) findViewById(R.id.ImageButtonMyLocation);
		MyLocationButton.setImageResource(R.drawable.mylocation);
		MyLocationButton.getDrawable().setAlpha(250);
		MyLocationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		MyDestinationButton = (ImageButton) findViewById(R.id.ImageButtonDestination);
		MyDestinationButton.setImageResource(R.drawable.destination);
		MyDestinationButton.getDrawable().setAlpha(250);
		MyDestinationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		MapmodeButton = (ImageButton) findViewById(R.id.ImageButtonMapmode);
		MapmodeButton.setImageResource(R.drawable.mapmode);
		MapmodeButton.getDrawable().setAlpha(250);
		// Toggles mapMode between 1 and 2 and applies it right away; the night mode (0) is never
		// picked here.
		MapmodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getSharedPreferences("setting_info", MODE_PRIVATE);
				switch (mapMode) {
				case 1:
					mapMode = 2;
					break;
				case 2:
					mapMode = 1;
					break;
				}
				SetMapMode(mapMode);
			}
		});
	}

	/**
	 * Maps 0, 1 and 2 to night, normal and satellite; any other value leaves the current map type
	 * unchanged.
	 */
	public void SetMapMode(int mapMode) {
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
		// Releases the map view together with the activity.
		this.mapView.onDestroy();
	}

	public void InitBottomToolbar() {
		search_gsm_button = (Button) findViewById(R.id.buttonSearchGsm);
		result_button = (Button) findViewById(R.id.buttonResult);
		help_button = (Button) findViewById(R.id.buttonHelp);

		search_gsm_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a logged-in user gets the search dialog; anyone else sees the login notice.
				if (Myapp.getLoginState() == true) {
					CreateCdmaSearchAlert();

				} else {
					Notice();
				}
			}
		});

		result_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shows the last search's text. Before any search, city and cid are still null, so
				// the title reads "null, cell:null, Num:0".
				Notice(city + ", cell:" + cid + ", Num:" + validCellnum,
						myresult);
			}
		});

		help_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Notice("帮助", "如搜索时间过长，请退出当前页面，重新进入！");
			}
		});

	}

	public void Notice() {
		String notice = "请登录后，再进行操作！";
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

	public void Notice(String title, String notice) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(notice)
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

	public void about() {
		AlertDialog.Builder AboutBuilder = new AlertDialog.Builder(this);
		AboutBuilder
				.setMessage(advertisement)
				.setTitle("Cellmap ")
				.setCancelable(false)
				.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = AboutBuilder.create();
		alert.show();

	}

	public void ShowHelp() {

		String helpmessage = Myapp.getHelpMessage();

		AlertDialog.Builder HelpBuilder = new AlertDialog.Builder(this);
		HelpBuilder
				.setMessage(helpmessage)
				.setTitle("温馨提示")
				.setCancelable(true)
				.setPositiveButton("下次不显示",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								SharedPreferences setInfo = getSharedPreferences(
										"setting_info", MODE_PRIVATE);
								setInfo.edit().putBoolean("IsShowHelp", false)
										.commit();
							}
						})
				.setNegativeButton("继续提醒",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();
							}
						});
		AlertDialog alert = HelpBuilder.create();
		alert.show();

	}

	public void feedback(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Reads the stored counter, adds one, saves it and returns it, so a first call stores and
	 * returns 1.
	 */
	public int SearchTimes() {
		SharedPreferences userInfo = getSharedPreferences("user_info",
				MODE_PRIVATE);
		int st = userInfo.getInt("Search_Time", 0);

		st = st + 1;

		userInfo.edit().putInt("Search_Time", st).commit();

		return st;

	}

	private void CreateCdmaSearchAlert() {
		SearchCdmaFactory = LayoutInflater.from(this);
		SearchCdmaDialogView = SearchCdmaFactory.inflate(
				R.layout.search_cdma_single_cell_dialog, null);
		CityEditText = (EditText) SearchCdmaDialogView
				.findViewById(R.id.EditTextCity);
		CellEditText = (EditText) SearchCdmaDialogView
				.findViewById(R.id.EditTextCell);

		RadioButton10 = (RadioButton) SearchCdmaDialogView
				.findViewById(R.id.radio10);
		RadioButton16 = (RadioButton) SearchCdmaDialogView
				.findViewById(R.id.radio16);

		// Each radio button unchecks the other on click, so exactly one base is selected after any
		// click.
		RadioButton10.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioButton10.setChecked(true);
				RadioButton16.setChecked(false);
			}

		});
		RadioButton16.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RadioButton10.setChecked(false);
				RadioButton16.setChecked(true);
			}

		});

		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("Cdma 单基站查询").setView(SearchCdmaDialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(CityEditText.getWindowToken(), 0);

						// The checks run in order and only the last branch searches. An empty city
						// or cell closes silently, a city without "市" or a missing network
						// connection only shows a toast, and login is checked once more before the
						// thread starts.
						if (CityEditText.getText().toString().trim().equals(""))
							return;
						else if (CellEditText.getText().toString().trim()
								.equals(""))
							return;
						else if (CityEditText.getText().toString().trim()
								.contains("市") == false)
							feedback("请输入地级市，例如：北京市");
						else if (mCellmapManager.isConnectingToInternet(context) == false) {
							feedback("手机未联网，请重试！");
							return;
						}

						else {
							LoginState = Myapp.getLoginState();
							errormes = "";
							if (LoginState == true) {
								result_textview.setText("开始查询");
								// Dismissed either by the thread's first posted runnable or by its
								// error handler.
								progressDialog = ProgressDialog
										.show(CdmaSingleCellSearchActivity.this,
												"查询中...", "Please wait...", true,
												true);

								search_gsm_button.setText("正在查询");
								// The button stays disabled while a search runs, so a second
								// thread cannot start. It is re-enabled when the city has no
								// pairs, on an exception, or after the last reply.
								search_gsm_button.setEnabled(false);

								Thread cdmaSearchThread = new cdma_Search_Thread();
								cdmaSearchThread.start();
							}
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(CityEditText.getWindowToken(), 0);
					}
				}).create();
		dlg.show();
	}

	private class cdma_Search_Thread extends Thread {
		public void run() {

			Looper.prepare();
			try {

				progressnum = 0;
				validCellnum = 0;
				myresult = "";
				city = CityEditText.getText().toString();
				
				// In hex mode the cell text is converted to a decimal string before the lookup.
				// For example, "FF" becomes "255", so cid is always decimal by this point.
				if (RadioButton16.isChecked() == true) {
					// Text that is not valid in the chosen base throws NumberFormatException,
					// which the catch below reports like a server failure.
					cid = Integer.parseInt(CellEditText.getText()
							.toString(), 16)+"";	
				}else {
					cid = CellEditText.getText().toString();
				}
				
				
				searchReply = mCellmapManager.GetCitySidNid(city);
				// sidNidList[1] holds the count of the "sid-nid" entries that follow
				String[] sidNidList = searchReply.split(",");
				// With a count of 0 the loop below does nothing, and the posted runnable resets
				// the button and title instead of clearing the map.
				SidNidCount = Integer.parseInt(sidNidList[1]);

				// Old markers are cleared only when the new city has pairs, so an empty result
				// leaves the previous search on the map.
				handler.post(new Runnable() {
					public void run() {

						if (SidNidCount>0){
							aMap.clear();
							list_search_marker.clear();
							TimerBar.setMax(SidNidCount);
						}
						else {
							search_gsm_button.setText("查询");
							search_gsm_button.setEnabled(true);
							result_textview.setText("CDMA单基站查询");
						}

						progressDialog.dismiss();

					}
				});

				kkk = 0;
				// Pairs start at index 2 because index 1 is the count. With sidNidList[1] = "2", the
				// loop reads sidNidList[2] and sidNidList[3]. A short list or an entry without "-" throws and
				// ends in the catch below.
				for (int i = 2; i < SidNidCount + 2; i++) {
					String SidNid = sidNidList[i];
					String[] SidNids = SidNid.split("-");
					String _sid = SidNids[0];
					String _nid = SidNids[1];

					// The per-pair lookups run one after another on this thread, and each one
					// posts its own runnable, so results reach the UI in the same order as the
					// pairs.
					GetCdmaSingleCellInfo(_sid, _nid, cid);
				}

			} catch (Exception e) {
				// Any failure in this block, including parsing or a short reply, ends in the same
				// "server not responding" notice and re-enables the button.
				errormes = e.toString();
				handler.post(new Runnable() {
					public void run() {
						Notice("提示", "服务器无响应，请稍后再试！");
						progressDialog.dismiss();
						search_gsm_button.setText("查询");
						search_gsm_button.setEnabled(true);
					}
				});

			}
		}
	}

	/**
	 * bid receives the decimal cid typed by the user, so the same station id is tried under every
	 * sid-nid pair of the city.
	 */
	private void GetCdmaSingleCellInfo(final String sid, final String nid,
			final String bid) {

		// If the lookup throws, nothing is posted for this pair, so progressnum stops short of
		// SidNidCount and the completion block below does not run.
		try {
			String DeviceId = CellmapManager.getDeviceId(mContext);

			final String SingleSearchResult = mCellmapManager
					.GetCdmaCellInfo(DeviceId, sid,nid,bid);
			// A runnable is posted for every pair, matched or not, so that progressnum can reach
			// SidNidCount.
			handler.post(new Runnable() {
				public void run() {
					progressnum = progressnum + 1;
					TimerBar.setProgress(progressnum);

					// A reply counts as a hit only if it contains the typed city name, for example
					// "北京市"; other replies only advance the progress bar.
					if (SingleSearchResult != "null"
							&& SingleSearchResult.contains(CityEditText
									.getText().toString().trim())) {

						myresult = myresult + SingleSearchResult + "\r\n";
						validCellnum = validCellnum + 1;
						result_textview.setText("正在查询，已经搜索到："
								+ validCellnum);
						
						// Reply fields 1 to 8 are used. The info window shows fields 4 and 5 as
						// Lat and Lng, while the marker is placed at fields 6 and 7.
						String[] cellinfo = SingleSearchResult.split(",");
						String Cdma_Manual_Search_Result = "Sid: " + cellinfo[1]
								+ "\nNid: " + cellinfo[2] + "\nBid: "
								+ cellinfo[3] + "\nLat: " + cellinfo[4]
								+ "\nLng: " + cellinfo[5] + "\n"
								+ CellmapManager.CharCut("地址: " + cellinfo[8],
										CellmapManager.CharCutNumber);

						endlat = (int) (Double.parseDouble(cellinfo[6]) * 1e6);
						endlng = (int) (Double.parseDouble(cellinfo[7]) * 1e6);

						Double slat = Double.parseDouble(cellinfo[6]);
						Double slng = Double.parseDouble(cellinfo[7]);

						// The icon is drawn from the hit's sid and nid in blue, and the marker is
						// centred on its point.
						search_marker = aMap
								.addMarker(new MarkerOptions()
										.anchor(0.5f, 0.5f)
										.position(new LatLng(slat, slng))
										.icon(BitmapDescriptorFactory
												.fromBitmap(CellmapManager
														.getBitMap(
																cellinfo[1],
																cellinfo[2],
																Color.BLUE)))
										.title("查询结果")
										.snippet(
												Cdma_Manual_Search_Result)
										.draggable(true));

						// Kept so that the completion step can fit the camera to all hits.
						list_search_marker.add(search_marker);

						// Each hit recenters the camera at the current zoom until the final fit
						// replaces it.
						aMap.animateCamera(CameraUpdateFactory
								.newLatLngZoom(new LatLng(slat, slng),
										current_zoom_level));

					}
					// Runs once, when the last pair has answered. Only then is the search button
					// enabled again, and the camera is fitted to every marker found in this search
					// with 20 px padding; with none found it stays.
					if (progressnum == SidNidCount) {
						LatLngBounds.Builder bounds = new LatLngBounds.Builder();
						for (Marker marker : list_search_marker) {
							bounds.include(marker.getPosition());
						}
						if (!list_search_marker.isEmpty())
							aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
									bounds.build(), 20));

						search_gsm_button.setText("查询");
						search_gsm_button.setEnabled(true);
						result_textview.setText("查询完成，搜索到"
								+ validCellnum + "基站");
						Notice("查询完成，搜索到" + validCellnum + "基站", myresult);
					}

				}
			});

		} catch (Exception e1) {

		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The marker is remembered so that a later map tap can hide its info window. Returning
		// true marks the tap as handled.
		current_marker = marker;
		current_marker.setToTop();
		marker.showInfoWindow();
		return true;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Hides only the last tapped marker's window; if no marker has been tapped yet, the tap
		// does nothing.
		if (current_marker != null) {
			current_marker.hideInfoWindow();
		}
	}

}
