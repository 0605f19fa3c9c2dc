/*
 * Helpers that the map activities call for dialogs, start-up login, fitting the camera to markers
 * and filling marker info windows, all working on an AMap map and the GlobalDeclare application
 * object. Two preferences files carry state between runs. In setting_info, the stored app version
 * and a help flag decide whether the help dialog appears. In user_info, the auto-login flag
 * decides whether AutoLoginCellmap logs in on a background thread or shows the start notice at
 * once. Info-window buttons read GlobalDeclare's login state at click time before they open member
 * features.
 */
package com.sollenia.cellmap.sydedex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.sollenia.cellmap.sydedex.GlobalDeclare;
import com.sollenia.cellmap.sydedex.LoginActivity;
import com.sollenia.cellmap.sydedex.NeighCellButton;
import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.sydedex.StreetViewActivity_baidu;
import com.sollenia.cellmap.sydedex.util.AppUtils;
import com.sollenia.cellmap.sydedex.util.MapNaviUtils;
import com.sollenia.cellmap.myclass.CellmapManager;
import com.sollenia.cellmap.myclass.Gps;
import com.sollenia.cellmap.myclass.LoginManager;
import com.sollenia.cellmap.myclass.PositionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CellmapActivityClass {

	/**
	 * Used by the background thread in ShowAboutMessage for the usage upload and the about-info
	 * fetch.
	 */
	CellmapManager mCellmapManager = new CellmapManager();
	/**
	 * Used by the background thread in AutoLoginCellmap for the login call.
	 */
	LoginManager mLoginManager = new LoginManager();
	private GlobalDeclare Myapp;

    /**
     * Asks AMap for a screenshot of the current map and returns at once. Only when the callback
     * delivers the bitmap is it saved and offered through the system share chooser.
     */
    public static void share(AMap aMap, final Activity mContext) {
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            // Only the two-argument callback does any work; this variant stays empty.
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                // The pattern gives a 14-digit stamp from year to second, so screenshots taken in
                // different seconds are saved under different names.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                // A null bitmap means there is no screenshot, so no share is offered; the status
                // value is not checked.
                if (null != bitmap) {
                    try {
                		Intent share = new Intent(Intent.ACTION_SEND);
                		share.setType("image/*");
                		// CellmapManager.saveBitmap stores the image under the timestamp name, and
                		// its return value becomes the stream extra of the share intent.
                		share.putExtra(Intent.EXTRA_STREAM, CellmapManager.saveBitmap(bitmap, sdf.format(new Date()), mContext));
                		// With FLAG_ACTIVITY_NEW_TASK the chooser is launched in a new task.
                		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                		mContext.startActivity(Intent.createChooser(share, ""));                  
                    } catch (Exception e) {
                        // A failure while saving or launching is only printed, so the user sees
                        // nothing.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

	/**
	 * Shows a cancelable dialog with the given title and text. The positive button opens
	 * LoginActivity; the negative button only closes the dialog.
	 */
	public static void ShowLoginAlert(final Context mContext,String title,String tips) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(tips)
				.setTitle(title)
				.setCancelable(true)
				.setPositiveButton("登陆",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								//跳转到登陆界面
								Intent LoginIntent = new Intent();
								LoginIntent.setClass(mContext, LoginActivity.class);
								mContext.startActivity(LoginIntent);
								// The dialog is cancelled after LoginActivity is started, so it is
								// gone when the user comes back.
								dialog.cancel();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * 显示帮助信息
	 * 
	 * @param mContext
	 */
	public  void ShowHelpMessage(final Context mContext,GlobalDeclare Myapp) {
		
		// 版本更改后强制显示一次帮助信息，其余情况根据设置项IsShowHelp20140731决定是否显示

		SharedPreferences setInfo = mContext.getSharedPreferences("setting_info",
				Context.MODE_PRIVATE);
		
		// The empty default makes the first run count as a version change, so help is shown on the
		// first launch.
		String appversion= setInfo.getString("appversion", "");
		String new_appversion = AppUtils.getVersionName(mContext);
		// When the stored version differs from the installed one, the help dialog is shown
		// whatever IsShowHelp20140731 holds.
		if(!appversion.equals(new_appversion))
		{
			// The new version is saved before the dialog appears. The forced display therefore
			// happens once per version, even if the dialog is dismissed.
			setInfo.edit().putString("appversion", new_appversion).commit();	
			String helpmessage = Myapp.getHelpMessage();

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(helpmessage)
					.setTitle("温馨提示")
					.setCancelable(true)
					.setPositiveButton("下次不显示",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// This only clears the flag. On later runs with the same
									// version, the else branch reads it and skips the dialog.
									setInfo.edit()
											.putBoolean("IsShowHelp20140731", false)
											.commit();

								}
							})
					.setNegativeButton("继续提醒",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			
		}
		else
		{
			// The default of true means help keeps appearing until the user picks the positive
			// button.
			boolean IsShowHelp = setInfo.getBoolean("IsShowHelp20140731", true);			
			if (IsShowHelp == true) {
				String helpmessage = Myapp.getHelpMessage();

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(helpmessage)
						.setTitle("温馨提示")
						.setCancelable(true)
						.setPositiveButton("下次不显示",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										setInfo.edit()
												.putBoolean("IsShowHelp20140731", false)
												.commit();

									}
								})
						.setNegativeButton("继续提醒",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}			
			
		}
	}
	/**
	 * Shows the help text with a login button that opens LoginActivity and a trial button that
	 * only cancels the dialog. AutoLoginCellmap calls it when auto-login is off or fails.
	 */
	public  void ShowStartNotice(final Context mContext, GlobalDeclare Myapp){

		String helpmessage = Myapp.getHelpMessage();

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(helpmessage)
				.setTitle("温馨提示")
				.setCancelable(true)
				.setPositiveButton("登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								Intent LoginIntent = new Intent();
								LoginIntent.setClass(mContext,
										LoginActivity.class);
								mContext.startActivity(LoginIntent);
							}
						})
				.setNegativeButton("试用",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	
	}
	/**
	 * 获取关于信息，并且将软件的基本使用情况发送至服务器
	 * 
	 * @param mContext
	 */
	public  void ShowAboutMessage(final Context mContext) {
		final Context mcontext = mContext;
		
		// The upload and the about-info fetch run on a new thread, so the method returns without
		// waiting for them.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Any exception, including one from TelephonyManager, is swallowed here, so
				// failures leave no trace.
				try {
					TelephonyManager tm = (TelephonyManager) mcontext
							.getSystemService(Context.TELEPHONY_SERVICE);
					// The operator name and device id from TelephonyManager go to upload2web, with
					// the string "null" as its last two arguments.
					String SimOperatorName = tm.getSimOperatorName();

					String DeviceId = tm.getDeviceId();
					mCellmapManager.upload2web(SimOperatorName, DeviceId, "null", "null");
					String results = mCellmapManager.InitAboutViewInfoFromLbs2011();
					if (results == "null") {
					}
				} catch (Exception e) {
				}

			}
		});
		thread.start();
	}
	/**
	 * Reads the saved credentials from user_info. When auto-login is on (the default is true) it
	 * logs in on a background thread; otherwise it shows the start notice on the calling thread.
	 */
	public  void AutoLoginCellmap(final Activity mActivity,final Context mContext,final GlobalDeclare Myapp){	
		
		SharedPreferences userInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Empty strings are the defaults when nothing was saved, and they are still sent to login
		// unchanged.
		final String userid = userInfo.getString("name", "");
		final String password = userInfo.getString("pass", "");
		boolean isCheck = userInfo.getBoolean("AUTO_ISCHECK", true);
		if (isCheck) {// 已开启自动登陆，则在后台线程中登陆
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						// Waits half a second before logging in. An interrupt is only printed, and
						// the login goes ahead.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					TelephonyManager tm = (TelephonyManager) mContext.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
					String deviceid = tm.getDeviceId();
					// The same millisecond timestamp is stored in Myapp and sent with the login,
					// so both hold one value.
					long time = System.currentTimeMillis();
					Myapp.setLoginTime(time+""); 
					String msg = mLoginManager.login(userid, password,deviceid,time+"");				
					// Only the exact reply "true" counts as success and stores the account and
					// password in Myapp.
					if (msg.equals("true")) {			
						 
						Myapp.setLoginState(true);
						Myapp.setAccounts(userid);
						Myapp.setAccountsPassWord(password);
					} else {
						// On any other reply, Myapp is reset to logged out with an empty account
						// and password, and then the start notice is offered.
						Myapp.setLoginState(false);
						Myapp.setAccounts("");
						Myapp.setAccountsPassWord("");
						mActivity.runOnUiThread(new Runnable() {//因为是在新线程中修改UI，所以需要这样的方式来实现。
							@Override
							public void run() {
								ShowStartNotice(mContext, Myapp);
							}
						});					
					}


				}
			});
			thread.start();
		}else{
			// With auto-login off no login is attempted, and the notice appears at once.
			ShowStartNotice(mContext, Myapp);
		}
		
	}		
	/**
	 * An exit confirmation whose title carries the version name. Both buttons bring up the home
	 * screen and then kill the app's own process; the second button first turns auto-login off.
	 */
	public  void onBackPressed_local(final Activity context) {

		///显示退出提醒
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("退出程序？")
				.setTitle("Cellmap" +" "+ AppUtils.getVersionName(context))
				.setCancelable(true)
				.setPositiveButton("退出程序",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {	
								// The home intent is started before killProcess, so the launcher
								// comes to the front as the process ends.
								Intent intent = new Intent(Intent.ACTION_MAIN);
						         intent.addCategory(Intent.CATEGORY_HOME); 
						         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						         context.startActivity(intent);
						         int pid = android.os.Process.myPid();
						         android.os.Process.killProcess(pid);
							}
						})
				.setNegativeButton("注销登陆",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								//注销，将自动登陆设置为false
								SharedPreferences userInfo =  context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
								// commit() writes synchronously, so the flag is stored before the
								// process is killed. The next call to AutoLoginCellmap then shows
								// the start notice instead of logging in.
								userInfo.edit().putBoolean("AUTO_ISCHECK", false).commit();
								
								Intent intent = new Intent(Intent.ACTION_MAIN);
						         intent.addCategory(Intent.CATEGORY_HOME); 
						         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						         context.startActivity(intent);
						         int pid = android.os.Process.myPid();
						         android.os.Process.killProcess(pid);
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}
	/**
	 * 使界面显示所有的Marker的内容
	 */
	public void ShowAllMarkers(List<Marker> markers,AMap aMap )
	{
		if(markers.isEmpty()) return;	// no marker yet: the camera stays
		// The bounds grow to cover every marker position.
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		for (int i = 0;i<markers.size();i++) {		
			boundsBuilder.include(markers.get(i).getPosition());
		}		
		aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 300)); //地图屏幕缩放,屏幕留白300像素
	}
	/**
	 * 功能描述:   以我的位置为中心，获取新的Bounds
	 */	
	public void zoomToSpanWithCenter(List<Marker> markers,AMap aMap,AMapLocation myLocation) {
		if(markers.isEmpty()) return;	// no marker yet: the camera stays
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		for (int i = 0;i<markers.size();i++) {

			LatLng p=markers.get(i).getPosition();
			// Each marker is mirrored through the current location as 2·center − p. For example,
			// center (30, 120) and marker (30.01, 120.02) give (29.99, 119.98). Including both
			// points keeps the bounds centred on the location, so the camera keeps it in the
			// middle.
			LatLng p1=new LatLng(2*(myLocation.getLatitude())-p.latitude,
					        2*(myLocation.getLongitude())-p.longitude);
			boundsBuilder.include(p);
			boundsBuilder.include(p1);
		}		
		aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200)); //地图屏幕缩放,屏幕留白200像素			
	}	
	/**
	 * 功能描述:   以中心点为中心，获取新的Bounds
	 */
	public LatLngBounds getLatLngBounds(LatLng centerpoint,List<LatLng> pointList) {
		LatLngBounds.Builder b = LatLngBounds.builder();
		// With a null center no point is included, and the builder is built empty.
		if (centerpoint == null) {
			return b.build();
		}
		// Uses the same mirroring as zoomToSpanWithCenter, so the result is symmetric about
		// centerpoint. An empty list includes no points.
		for (int i = 0; i < pointList.size(); i++) {

			LatLng p = pointList.get(i);
			LatLng p1=new LatLng(2*(centerpoint.latitude)-p.latitude,
					2*(centerpoint.longitude)-p.longitude);

			b.include(p);
			b.include(p1);
		}
		
		return b.build();
	}
	/**
	 * Fills a home-marker info window and wires its two buttons. btn1 opens the nearby-cell
	 * chooser for logged-in users; btn2 opens StreetViewActivity_baidu at the marker.
	 */
	public  void SetHomeInfoWindow(final Activity mContext,View infoWindow,final Marker marker,String name_text,final AMap aMap) {

			try {
				
				TextView marker_name = (TextView) infoWindow.findViewById(R.id.marker_name);
				// The title falls back to a fixed label when the marker has none, and the body
				// text falls back from the snippet to name_text.
				marker_name.setText(TextUtils.isEmpty(marker.getTitle())? "实时位置" :marker.getTitle());//设定弹窗上方的名称条目
				TextView name = (TextView) infoWindow.findViewById(R.id.inforwindow_text);
				name.setText( !TextUtils.isEmpty(marker.getSnippet()) ?marker.getSnippet():name_text );//设定窗口中间的词条内容
				
				
				TextView neighcell_button = (TextView) infoWindow.findViewById(R.id.inforwindow_btn1);
				
				neighcell_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
												
						// Login state is read from the application on each click, not when the
						// window is built, so a later login takes effect without rebuilding it.
						GlobalDeclare Myapp = (GlobalDeclare) mContext.getApplication();
						if (Myapp.getLoginState() == false) {
							
							String tips = "1、会员功能，请登录后使用！";
							
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setMessage(tips)
									.setTitle("显示附近基站")
									.setCancelable(true)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
							
						} else {		
							
							marker.hideInfoWindow();//隐藏窗口
							NeighCellButton neighCellButton=new NeighCellButton( mContext,aMap );
							neighCellButton.ShowChooseListAlert(marker.getPosition());	
						}
						
					}
				});
				
				TextView streetview_button = (TextView) infoWindow.findViewById(R.id.inforwindow_btn2);
				streetview_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
																
						LatLng position = marker.getPosition();
	    	            Intent intent = new Intent();
	    	            intent.setClass(mContext, StreetViewActivity_baidu.class);
	    	            // The marker position is passed twice: converted by
	    	            // PositionUtil.gcj02_To_Bd09 as strings under lat and lng, and unconverted
	    	            // as doubles under glat and glng.
	    	            Gps bd = PositionUtil.gcj02_To_Bd09(position.latitude, position.longitude);
	    	            intent.putExtra("lat",Double.toString(bd.getWgLat()));
	    	            intent.putExtra("lng",Double.toString(bd.getWgLon()));
	    	            intent.putExtra("glat", position.latitude);
	    	            intent.putExtra("glng", position.longitude);
	    	            mContext.startActivity(intent);
	    	            
						}
				});
			} catch (Exception e) {
				// A failure, for example a view id missing from infoWindow, is printed, and the
				// buttons after that point stay unwired.
				e.printStackTrace();
			}	
	}	
	/**
	 * Follows the pattern of SetHomeInfoWindow for an ordinary marker, with three buttons for
	 * navigation, street view and nearby cells. Myapp is fetched once here, but its login state
	 * and location are read on each click.
	 */
	public  void SetMarkerInfoWindow(final AbstractBaseActivity mContext,View infoWindow,final Marker marker,String name_text,final AMap aMap) {

			try {
				
				TextView marker_name = (TextView) infoWindow.findViewById(R.id.marker_name);//设定弹窗上方的名称条目
				marker_name.setText(TextUtils.isEmpty(marker.getTitle())? "当前定位" :marker.getTitle());
				TextView name = (TextView) infoWindow.findViewById(R.id.inforwindow_text);
				final GlobalDeclare Myapp = (GlobalDeclare) mContext.getApplication();
				name.setText( !TextUtils.isEmpty(marker.getSnippet()) ?marker.getSnippet():name_text);
				
				
				TextView route_search_button = (TextView) infoWindow.findViewById(R.id.inforwindow_btn1);
				
				route_search_button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
								
						if (Myapp.getLoginState() == false) {
							
							String tips = "1、会员功能，请登录后使用\r\n2、本功能可对目标基站位置进行实时路径规划及语音导航";
							
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setMessage(tips)
									.setTitle("路径规划导航")
									.setCancelable(true)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
							
							
						} else {							
							//执行路径规划导航操作	
							  
				            AMapLocation myLocation = Myapp.getMyLocation();
							// Navigation starts from the location Myapp holds at click time and
							// ends at the marker position. Before the first fix nothing happens.
							if (myLocation != null) {
								MapNaviUtils.selectMap(mContext, myLocation.getLatitude(), myLocation.getLongitude(), marker.getPosition().latitude, marker.getPosition().longitude);
							}
							
						}
						
					}
				});
				
				TextView streetview_button = (TextView) infoWindow.findViewById(R.id.inforwindow_btn2);
			
				streetview_button.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
																
						LatLng position = marker.getPosition();
	    	            Intent intent = new Intent();
	    	            intent.setClass(mContext, StreetViewActivity_baidu.class);
	    	            // Passes the same two coordinate forms as SetHomeInfoWindow: converted
	    	            // strings under lat and lng, raw doubles under glat and glng.
	    	            Gps bd = PositionUtil.gcj02_To_Bd09(marker.getPosition().latitude, marker.getPosition().longitude);
	    	            intent.putExtra("lat",Double.toString(bd.getWgLat()));
	    	            intent.putExtra("lng",Double.toString(bd.getWgLon()));
	    	            intent.putExtra("glat", position.latitude);
	    	            intent.putExtra("glng", position.longitude);
	    	            mContext.startActivity(intent);
	    	            
						}
				});
				
				TextView neigcell_button = (TextView) infoWindow.findViewById(R.id.inforwindow_btn3);
			
				neigcell_button.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						
						if (Myapp.getLoginState() == false) {
							
							String tips = "会员功能，请登录后使用！";							
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setMessage(tips)
									.setTitle("显示附近基站")
									.setCancelable(true)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
							
						} else {		
							
							// Unlike the home window, this one is not hidden before the chooser
							// opens.
							NeighCellButton neighCellButton=new NeighCellButton( mContext,aMap );
							neighCellButton.ShowChooseListAlert(marker.getPosition());	
						}
						
					}
				});
				
			} catch (Exception e) {
				// As in SetHomeInfoWindow, an exception stops the wiring of any later buttons.
				e.printStackTrace();
			}	
	}	
}
