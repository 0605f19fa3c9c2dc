/*
 * Lets a logged-in user pick a mobile network and plots the neighbouring cell stations returned by
 * a remote lookup as custom markers on an AMap map. Four entry points (the neighCellButton click
 * wired by SetMapButton, ShowChooseListAlert, LoadNeighCellInfoButton and ShowNeighCells) check
 * the login flag in GlobalDeclare and show a chooser dialog. Each choice opens a progress dialog,
 * zooms to level 17 and calls show_gsm_neighcell or show_cdma_neighcell. Those methods destroy the
 * markers held in list_neighcell and query CellmapManager on a worker thread with the stored
 * account and password. They then post back through handler to parse the text reply and add one
 * marker per record. The dialog callbacks and the posted result code share progressDialog,
 * NeighCellList and list_neighcell.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NeighCellButton implements View.OnClickListener, View.OnTouchListener{		
	
	ImageButton neighCellButton,btn2,btn3,btn4,btnCancel;
	
	/**
	 * Markers drawn by searches; every search destroys the markers held here before querying, then
	 * appends the new ones.
	 */
	List<Marker> list_neighcell;
	
	private int mapMode = 1;
	
	//工作上下文
	private Activity mContext;	
	
	//高德地图
	AMap aMap;
	/**
	 * neigh_cell_marker only ever holds the most recently added neighbour marker; earlier ones are
	 * reachable through list_neighcell.
	 */
	private Marker current_marker,current_cell_marker,neigh_cell_marker;
	
	//popupwindow
	private PopupWindow popupWindow;	
	private View mMenuView;	
	TelephonyManager tm;
	/**
	 * Cell ids appended by show_gsm_neighcell. Callers replace it with an empty list before each
	 * GSM search, and it must be non-null when the reply is parsed, otherwise the add throws
	 * inside the parse try and the exception text is toasted.
	 */
	List<String> NeighCellList;
	/**
	 * Opened by a chooser callback just before a search and dismissed by the posted result code; a
	 * newer search overwrites the reference.
	 */
	ProgressDialog progressDialog;
	private AMapLocation myLocation;
	private Marker search_marker;
	private CellmapManager mCellmapManager = new CellmapManager(); 
	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that constructs
	 * this object, so the posted result Runnables run on that thread.
	 */
	final Handler handler = new Handler();
	LatLng Marker_Position;	//mylocation_marker被点击时的经纬度位置
	
	private GlobalDeclare Myapp;
	
	public NeighCellButton(){}
	
	/**
	 * Stores the activity and map and casts the application to GlobalDeclare; SetMapButton must
	 * still be called to wire the button.
	 */
	public NeighCellButton(Activity context,AMap _aMap) {
		 
		LayoutInflater inflater = LayoutInflater.from(context);
		mContext = context;		
		aMap = _aMap;
		Myapp = (GlobalDeclare)mContext.getApplication();
		tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		list_neighcell = new ArrayList<Marker>();
		
	}
	
	/**
	 * Binds neighCellButton to the network chooser, which uses the device location from the
	 * application.
	 */
	public void SetMapButton(){
		
		//neighCellButton	
		neighCellButton = (ImageButton) mContext.findViewById(R.id.ImageButtonNeighCell);
		neighCellButton.setImageResource(R.drawable.neighcell3_48);
		neighCellButton.getDrawable().setAlpha(250);
		
		neighCellButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{						
				// Only logged-in users get the network choice; anyone else gets a notice dialog
				// with a single dismiss button.
				if (Myapp.getLoginState()==true){
				myLocation = Myapp.getMyLocation();				
							final AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);	
							builder1.setMessage("1、如需自动检测实时相邻基站，建议切换至2G网络\n2、部分机型不支持实时相邻基站检测，请自行测试\n\n选择需要搜索的网络：")
							   .setTitle("显示相邻基站")
							   .setCancelable(true)
							   .setPositiveButton("移动", new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int id) {
								   
								// Same order in each choice: the progress dialog goes first so the
								// posted result can dismiss it, then the list is cleared, the map
								// zooms, the location is reread at click time and the search
								// starts. ProgressDialog.show with true, true is indeterminate and
								// cancelable; cancelling it does not stop the worker thread, so
								// markers still appear.
								progressDialog = ProgressDialog.show(mContext, "正在搜索附近基站...", "请稍后......", true,true);								
								NeighCellList = new ArrayList<String>();//清除
								aMap.moveCamera(CameraUpdateFactory.zoomTo(17));//设置地图缩放比例
								myLocation = Myapp.getMyLocation();
								// "0" is the network code handed through to GetGsmNeighCellInfo;
								// the 联通 choice passes "1".
								show_gsm_neighcell("0",new LatLng(myLocation.getLatitude(),myLocation.getLongitude()));
								dialog.cancel();
							   }
							   })
							   .setNeutralButton("联通", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									progressDialog = ProgressDialog.show(mContext, "正在搜索附近基站...", "请稍后......", true,true);
									aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
									NeighCellList = new ArrayList<String>();//清除									
									myLocation = Myapp.getMyLocation();
									show_gsm_neighcell("1",new LatLng(myLocation.getLatitude(),myLocation.getLongitude()));									
									dialog.cancel();
								}
								})
							   .setNegativeButton("电信", new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int id) {
								   
								progressDialog = ProgressDialog.show(mContext, "正在搜索附近基站...", "请稍后......", true,true);
								aMap.moveCamera(CameraUpdateFactory.zoomTo(17));//设置地图缩放比例
								// Uses the myLocation read when neighCellButton was clicked; unlike the
								// other two buttons, it is not refreshed here.
								show_cdma_neighcell(Double.toString(myLocation.getLatitude()),Double.toString(myLocation.getLongitude()));
								dialog.cancel();
							   }
							   });
							AlertDialog alert1 = builder1.create();

							alert1.show();	
							}
							else
							{
								final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);	
								   builder.setMessage("登陆后可以显示相邻基站。")
								   .setTitle("显示相邻基站")
								   .setCancelable(true)
								   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								   }
								   });
								AlertDialog alert = builder.create();

								alert.show();	
									
							}	    
			}

		});

	}
	
	//标记点点击确定，选择相邻基站
	public void ShowChooseListAlert(final LatLng _position)
	{
			if(Myapp.getLoginState()==false)
			{
				String tips = "会员功能，请登录后使用！";
				
				//dialog提示		
				final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);	
				   builder.setMessage(tips)
				   .setTitle("显示附近基站")
				   .setCancelable(true)
				   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				   }
				   });
				AlertDialog alert = builder.create();

				alert.show();					
			}	
			else
			{
				LayoutInflater factory = LayoutInflater.from(mContext);
				View chooserView=factory.inflate(R.layout.neighcell_choose_list_dialog, null);
				
				// List order matters: onItemClick maps index 0 to "0", 1 to "1", 2 to "11" for
				// show_gsm_neighcell, and index 3 to show_cdma_neighcell.
				ArrayList<String> networkNames = new ArrayList<String>(Arrays.asList("移动","联通","电信Lte","电信cdma"));

				final AlertDialog dlg = new AlertDialog.Builder(mContext)					
						.setTitle("显示附近基站")
				        .setView(chooserView)
				        .create();
				
				ListView tableListView = (ListView) chooserView.findViewById(R.id.ListView01);
				tableListView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, networkNames));
				tableListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				tableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						// The chooser is closed before the search starts, so the progress dialog
						// is the only dialog left on screen.
						dlg.cancel();
						
						progressDialog = ProgressDialog.show(mContext, "正在搜索附近基站...", "请稍后......", true,true);
						aMap.moveCamera(CameraUpdateFactory.zoomTo(17));//设置地图缩放比例
						NeighCellList = new ArrayList<String>();//清除
						// The adapter has exactly four items, so position is always 0 to 3 and
						// exactly one branch runs.
						if(position==0)
						{
							show_gsm_neighcell("0",_position);
						}
						if(position==1)
						{
							
							show_gsm_neighcell("1",_position);
						}
						if(position==2)
						{							
							show_gsm_neighcell("11",_position);
						}
						if(position==3)
						{
							
							// The CDMA lookup takes coordinates as strings, e.g. latitude 31.2
							// becomes "31.2".
							show_cdma_neighcell(Double.toString(_position.latitude),Double.toString(_position.longitude));
						}							
					}
				});

				dlg.show();
		
				
			}
		}
	
	
	// 气泡点击标题事件,显示相邻基站
	public void LoadNeighCellInfoButton(final LatLng _position){
		
		// 判断登陆状态
				if (Myapp.getLoginState() == true) {
					// The 电信 callback reads this field when clicked, so calling this method again
					// before that click changes the position it searches; the 移动 and 联通 callbacks
					// keep the _position captured here.
					Marker_Position = _position;   // 赋值给全局的位置
					
					// 弹出搜索窗口
					AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);
					builder1.setMessage("1、如需自动检测实时相邻基站，建议切换至2G网络\n2、部分机型不支持实时相邻基站检测，请自行测试\n\n选择需要搜索的网络：")
							.setTitle("显示相邻基站")
							.setCancelable(true)
							.setPositiveButton("移动",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											progressDialog = ProgressDialog
													.show(mContext,
															"正在搜索附近基站...",
															"请稍后......", true,
															true);											
											NeighCellList = new ArrayList<String>();// 清除
											aMap.moveCamera(CameraUpdateFactory
													.zoomTo(17));// 设置地图缩放比例											
											show_gsm_neighcell("0",_position);
											dialog.cancel();
										}
									})
							.setNeutralButton("联通",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											progressDialog = ProgressDialog
													.show(mContext,
															"正在搜索附近基站...",
															"请稍后......", true,
															true);
											aMap.moveCamera(CameraUpdateFactory
													.zoomTo(17));
											NeighCellList = new ArrayList<String>();// 清除
											show_gsm_neighcell("1",_position);
											dialog.cancel();
										}
									})
							.setNegativeButton("电信",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											progressDialog = ProgressDialog
													.show(mContext,
															"正在搜索附近基站...",
															"请稍后......", true,
															true);
											aMap.moveCamera(CameraUpdateFactory
													.zoomTo(17));// 设置地图缩放比例
											show_cdma_neighcell(
													Double.toString(Marker_Position.latitude),
													Double.toString(Marker_Position.longitude));
											dialog.cancel();
										}
									});
					AlertDialog alert1 = builder1.create();

					alert1.show();
				} else {
					final AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
					builder2.setMessage("登陆后可以显示相邻基站。").setTitle("显示相邻基站")
							.setCancelable(true)
							.setPositiveButton("确定",new DialogInterface.OnClickListener()
									 {
									 public void onClick(DialogInterface dialog, int id)
									 {
									 dialog.cancel();									 
									 }
									 });
					AlertDialog alert = builder2.create();

					alert.show();
				}
		
	}
	
	public void show_gsm_neighcell(final String mnc, final LatLng _position) {
		try {
			// Removes every marker the list holds from the map; the entries stay in the list and
			// new markers are appended after them.
			for (int i = 0; i < list_neighcell.size(); i++) {
				list_neighcell.get(i).destroy();
			}

			// The network call runs on this worker thread; only the Runnable posted to handler
			// touches dialogs, views and the map.
			Thread t = new Thread() {
				@Override
				public void run() {
					final String userId = Myapp.getAccounts();
					final String password = Myapp.getAccountsPassWord();
					final String lat = Double.toString(_position.latitude);
					final String lng = Double.toString(_position.longitude);
					final String cells = mCellmapManager.GetGsmNeighCellInfo(userId, password, lat, lng, mnc);
					handler.post(new Runnable() {
									
						@Override
						public void run() {
							try{
								// Dismiss can throw if no progress dialog was opened or it is
								// already gone; the failure is ignored so that parsing still runs.
								progressDialog.dismiss();
							} catch (Exception e) {
							}
							// On "overuse" the split below yields one element, so the loop draws
							// nothing and the completion toast follows this one.
							if (cells.equals("overuse")) {
								feedback("该账号已超过当天最大使用次数！");
							}

							try {
								// Records are separated by ";" and fields by ",". Because the loop
								// stops at len - 1, the last segment produced by split is never
								// drawn, e.g. "a;b;c" draws a and b. Fields: 0 lac, 1 cell, 2 and
								// 3 coordinates for the snippet, 4 and 5 marker position, 6
								// address.
								String[] cellinfos = cells.split(";");
								int len = cellinfos.length;
								for (int i = 0; i < len - 1; i++) {
									String[] cellinfo = cellinfos[i].split(",");
									String lac = cellinfo[0];
									String cell = cellinfo[1];
									// The snippet coordinates are rounded up to six decimals:
									// 30.1234561 times 1000000 is 30123456.1, ceil gives 30123457,
									// and dividing back gives 30.123457.
									String tips = "Lac: "
											+ cellinfo[0]
											+ "\n"
											+ "Cell: "
											+ cellinfo[1]
											+ "\n"
											+ "Lat: "
											+ Math.ceil(Double.parseDouble(cellinfo[2]) * 1000000)
											/ 1000000
											+ "\n"
											+ "Lng: "
											+ Math.ceil(Double.parseDouble(cellinfo[3]) * 1000000)
											/ 1000000
											+ "\n"
											+ mCellmapManager.CharCut(("地址: " + cellinfo[6]),mCellmapManager.CharCutNumber); 									
									// The marker is placed at fields 4 and 5, which need not equal
									// the coordinates shown in the snippet.
									double olat = Double.parseDouble(cellinfo[4]);
									double olng = Double.parseDouble(cellinfo[5]);	
									
									//自定义View加载图片和文字
									final LayoutInflater inflater  = LayoutInflater.from(mContext);
									final View markerView = inflater.inflate(R.layout.custom_marker_1, null);
									ImageView icon = (ImageView) markerView.findViewById(R.id.iv);
									icon.setImageResource(R.drawable.cell_gsm);						

									TextView cellidText = (TextView) markerView.findViewById(R.id.cid_textview);
									cellidText.setText(lac+ "-" + cell);
									
									// The inflated icon and "lac-cell" label, e.g. "4123-56789",
									// are rendered into one bitmap that becomes the marker icon.
									Bitmap custom_marker_bitmap = mCellmapManager.getBitmapFromView(markerView);
									
									// 画周围基站
									neigh_cell_marker = aMap
											.addMarker(new MarkerOptions()
													.anchor(0.5f, 0.5f)
													.position(new LatLng(olat,olng))
													.icon(BitmapDescriptorFactory
															.fromBitmap(custom_marker_bitmap))             //自定义的View效果
													.title("相邻基站")
													.snippet(tips)
													.draggable(true));
									// The marker is tracked so the next search can destroy it, and
									// the cell id is collected in NeighCellList.
									list_neighcell.add(neigh_cell_marker);
									NeighCellList.add(cell);
								}
								feedback("查询完成");
							} catch (Exception e1) {
								feedback(e1.toString());
							}

						}
					});
				}
			};
			t.start();
		} catch (Exception e) {
			feedback(e.toString());
		}
	}

	public void  show_cdma_neighcell(final String lat,final String lng){
		try {
			for (int i = 0; i < list_neighcell.size(); i++) {
				list_neighcell.get(i).destroy();
			}

			Thread t = new Thread() {
				@Override
				public void run() {
					final String userId = Myapp.getAccounts();
					final String password = Myapp.getAccountsPassWord();
					final String cells = mCellmapManager.GetCdmaNeighCellInfo(userId, password, lat,lng);
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							try{
								progressDialog.dismiss();
							} catch (Exception e) {
							}
							if (cells.equals("overuse")) {
								feedback("该账号已超过当天最大使用次数！");
							}

							try {
								// CDMA records are separated by "@", with the same len - 1 rule.
								// Fields: 0 to 2 sid, nid and bid, 3 and 4 coordinates shown
								// unrounded, 5 and 6 marker position, 7 address. Nothing is added
								// to NeighCellList, so callers need not reset it.
								String[] cellinfos = cells.split("@");
								int len = cellinfos.length;

								for (int i = 0; i < len - 1; i++) {
									String[] cellinfo = cellinfos[i].split(",");
									String sid = cellinfo[0];
									String nid = cellinfo[1];
									String bid = cellinfo[2];									
									String tips = "基站: "+ cellinfo[0] + "-" + cellinfo[1]  + "-" 
												+ cellinfo[2]+ "\n"
												+ "Lat: " + cellinfo[3] + "\n" 
												+ "Lng: "+ cellinfo[4] + "\n"
												+ mCellmapManager.CharCut(("地址: " + cellinfo[7]),mCellmapManager.CharCutNumber);
									
									double olat = Double.parseDouble(cellinfo[5]);
									double olng = Double.parseDouble(cellinfo[6]);
									
									//自定义View加载图片和文字
									final LayoutInflater inflater  = LayoutInflater.from(mContext);
									final View markerView = inflater.inflate(R.layout.custom_marker_1, null);
									ImageView icon = (ImageView) markerView.findViewById(R.id.iv);
									icon.setImageResource(R.drawable.cell_gsm);						

									TextView cellidText = (TextView) markerView.findViewById(R.id.cid_textview);
									// The label joins the three ids, e.g. "13824-1-5421".
									cellidText.setText(sid+"-"+nid+"-"+bid);
									
									Bitmap custom_marker_bitmap = mCellmapManager.getBitmapFromView(markerView);
									

									neigh_cell_marker = aMap
											.addMarker(new MarkerOptions()
													.anchor(0.5f, 0.5f)
													.position(new LatLng(olat,olng))
													.icon(BitmapDescriptorFactory
															.fromBitmap(custom_marker_bitmap))
													.title("相邻基站")
													.snippet(tips)
													.draggable(true));
									list_neighcell.add(neigh_cell_marker);
								}

								feedback("查询完成");
							} catch (Exception e1) {
								// Any parse failure gives this fixed message rather than the
								// exception text the GSM path shows.
								feedback("draw neigh cell error");
							}
						}
					});
				}
			};
			t.start();
		} catch (Exception e) {
		}
	
	}
	
	//popupwindow的点击事件
	@Override
	public void onClick(View view) {
		// Clicks on btn1 are ignored; every other view id is forwarded to clickListener, whose
		// onClick is empty, so those clicks do nothing either.
		switch (view.getId()) {
		case R.id.btn1:
			break;
		default:
			clickListener.onClick(view);// 将事件回调。
			break;
		}

	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {					
				// Returning true consumes every touch event on any view this is attached to, so
				// that view's own click handling never sees them.
				return true;
			}	  
		
	
	//提示
	public void feedback(String message){
		// Needs a Looper thread; the search methods call it from Runnables posted to handler.
		int duration = Toast.LENGTH_SHORT;
		Toast.makeText(mContext, message, duration).show();
	}
	
	
	/**
	 * Rebinds context, map and application state, then offers the same three-network choice as
	 * neighCellButton. This is required before use when the no-argument constructor was used.
	 */
	public void ShowNeighCells(Activity context,AMap _aMap)
	{
		LayoutInflater factory = LayoutInflater.from(context);
		// Rebinding here replaces list_neighcell, so markers tracked before this call are no
		// longer destroyed by later searches.
		mContext = context;		
		aMap = _aMap;
		Myapp = (GlobalDeclare)mContext.getApplication();
		tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		list_neighcell = new ArrayList<Marker>();
		
		
		if (Myapp.getLoginState()==true){
						final AlertDialog.Builder builder1 = new AlertDialog.Builder(mContext);	
						builder1.setMessage("1、如需自动检测实时相邻基站，建议切换至2G网络\n2、部分机型不支持实时相邻基站检测，请自行测试\n\n选择需要搜索的网络：")
						   .setTitle("显示相邻基站")
						   .setCancelable(true)
						   .setPositiveButton("移动", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int id) {
							   
							progressDialog = ProgressDialog.show(mContext, "正在搜索附近基站...", "请稍后......", true,true);								
							NeighCellList = new ArrayList<String>();//清除
							aMap.moveCamera(CameraUpdateFactory.zoomTo(17));//设置地图缩放比例
							myLocation = Myapp.getMyLocation();
							show_gsm_neighcell("0",new LatLng(myLocation.getLatitude(),myLocation.getLongitude()));
							dialog.cancel();
						   }
						   })
						   .setNeutralButton("联通", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								progressDialog = ProgressDialog.show(mContext, "正在搜索附近基站...", "请稍后......", true,true);
								aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
								NeighCellList = new ArrayList<String>();//清除									
								myLocation = Myapp.getMyLocation();
								show_gsm_neighcell("1",new LatLng(myLocation.getLatitude(),myLocation.getLongitude()));									
								dialog.cancel();
							}
							})
						   .setNegativeButton("电信", new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int id) {
							   
							progressDialog = ProgressDialog.show(mContext, "正在搜索附近基站...", "请稍后......", true,true);
							aMap.moveCamera(CameraUpdateFactory.zoomTo(17));//设置地图缩放比例
							// Unlike the 电信 choice in SetMapButton, this one rereads the device
							// location at click time.
							myLocation = Myapp.getMyLocation();
							show_cdma_neighcell(Double.toString(myLocation.getLatitude()),Double.toString(myLocation.getLongitude()));
							dialog.cancel();
						   }
						   });
						AlertDialog alert1 = builder1.create();

						alert1.show();	
						}
						else
						{
							final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);	
							   builder.setMessage("登陆后可以显示相邻基站。")
							   .setTitle("显示相邻基站")
							   .setCancelable(true)
							   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							   }
							   });
							AlertDialog alert = builder.create();

							alert.show();	
								
						}	 
		
	}
	
	
}
