/*
 * Screen for managing a saved list of watched cells and for turning cell monitoring on or off.
 * Entries typed into the add dialog are validated and formatted as text such as 460-1A2B-FF[16].
 * They are appended to IdList and written through AlarmClass.saveArray, which AlarmClass reads
 * back when checking for matches. Taps in the list toggle entries in two parallel selection lists
 * that the delete action uses. Both lists are reset whenever IdList changes, because row positions
 * shift. The on/off flag lives in the alarm_setting_info preferences and is written by the switch
 * listener, so the menu dialog changes it by toggling the switch.
 */
package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.Marker;
import com.sollenia.cellmap.sydedex.ui.AbstractBaseActivity;
import com.sollenia.cellmap.sydedex.util.MapViewUtils;
import com.sollenia.cellmap.sydedex.widget.cell.TableRow;
import com.sollenia.cellmap.myclass.ApiManager;
import com.sollenia.cellmap.myclass.CellmapManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;

public class AlarmActivity extends AbstractBaseActivity {

	View AlarmDialogView;
	LayoutInflater AlarmFactory;
	EditText CellBidEditText;
	/**
	 * Radix tag ("10" or "16") appended to each new entry; the dialog's radio buttons set it, and
	 * it is reset to "10" each time a dialog opens.
	 */
	private String radix;
	/**
	 * In-memory copy of the alarm_status preference; AlarmClass reads the preference itself, not
	 * this field.
	 */
	boolean IsAlarmOn;
	EditText LacNidEditText;
	private ImageButton LocButton;
	private ImageButton MapmodeButton;
	EditText MncSidEditText;
	public AlarmClass MyAlarm;
	private ImageButton MyDestinationButton;
	private ImageButton MyLocationButton;
	private GlobalDeclare Myapp;
	private ImageButton NaviButton;
	private ImageButton NeighCellButton;
	RadioButton RadioButton10;
	RadioButton RadioButton16;
	private ImageButton StreetViewButton;
	private AMap aMap;
	/**
	 * Parsed only to validate dialog input; the stored entry keeps the typed text, not these
	 * numbers.
	 */
	int alarm_cid;
	int alarm_lac;
	private String cidCol;
	FrameLayout comm_map_view;
	private Marker current_marker;
	LinearLayout first_view;
	private View formerView;
	private int hex_position;
	MenuItem item1;
	private String lacCol;
	List<WifiInfo> list;
	private AppCompatActivity mActivity;
	private BatchQueryClase mBatchQueryClase;
	private BatchQueryCommonClass mBatchQueryCommonClass;
	private Activity mContext;
	private LocationSource.OnLocationChangedListener mListener;
	private MapViewUtils mMapViewUtils;
	private UiSettings mUiSettings;
	private MapView mapView;
	private String mnc5;
	private Sheet mysheet;
	private ProgressDialog progressDialog;
	Button search;
	SoundPool soundPool;
	Switch alarmSwitch;
	private BatchQueryTableAdapter tableAdapter;
	ListView tableListView;
	TextView textview;
	private Workbook workbook;
	private int mapMode = 1;
	private float current_zoom_level = 17.0F;
	private int currentSelect = -1;
	private ApiManager mApiManager = new ApiManager();
	private CellmapManager mCellmapManager = new CellmapManager();
	String filename = "";
	private String startDirectory = null;
	/**
	 * Request code that onActivityResult compares against to recognise the file picker's reply.
	 */
	private final int EX_FILE_PICKER_RESULT = 64001;
	private ArrayList<TableRow> table = new ArrayList<TableRow>();
	/**
	 * Row positions and row texts of the checked entries, kept in step by the list click listener
	 * and cleared whenever IdList is rebuilt.
	 */
	private List<Integer> choosenId = new ArrayList<Integer>();
	private List<String> choosenStrList = new ArrayList<String>();
	/**
	 * Watched entries in display order, mirrored to preferences through MyAlarm.saveArray after
	 * every change.
	 */
	private List<String> IdList = new ArrayList<String>();
	private List<String> IdListTemp = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_activity);
		setTitle("");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mapView = (MapView) findViewById(R.id.Map_View);
		// The map view also needs the rest of the lifecycle, which onResume, onPause and onDestroy
		// forward to it.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		
		Myapp = (GlobalDeclare)this.getApplication();
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		soundPool.load(this, R.raw.alarm8, 1);

		tableListView = (ListView) findViewById(R.id.ListView01);
		textview = (TextView) findViewById(R.id.TextView01);
		first_view = (LinearLayout) findViewById(R.id.FirstView01);
		comm_map_view = (FrameLayout) findViewById(R.id.MapView001);

		// Keeps the display awake while this screen is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mBatchQueryCommonClass = new BatchQueryCommonClass(this);
		mBatchQueryClase = new BatchQueryClase(this);
		// initData must run first, because it creates MyAlarm and initload uses MyAlarm to load
		// the list.
		initData();
		initload();

	}

	private void initData() {
		workbook = null;
		// Restores the saved monitoring state; it defaults to off when the preference has never
		// been written.
		IsAlarmOn = this.getSharedPreferences("alarm_setting_info", MODE_PRIVATE).getBoolean("alarm_status",false);
		
		
		alarmSwitch = (Switch)findViewById(R.id.switch1);
		alarmSwitch.setChecked(IsAlarmOn);
		mContext = this;
		mActivity = this;
		MyAlarm = new AlarmClass(mContext);
		alarmSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){ 
					IsAlarmOn = true;
					feedback("监控启动");
				}else{ 
					IsAlarmOn = false;
					feedback("监控结束");
				}
				SharedPreferences alarm_setInfo = AlarmActivity.this.getSharedPreferences("alarm_setting_info", MODE_PRIVATE);
				// commit writes synchronously, so the next check in AlarmClass already sees the
				// new flag.
				alarm_setInfo.edit().putBoolean("alarm_status", IsAlarmOn).commit(); 
				// Setting the state the switch already has does not fire this listener again,
				// because CompoundButton only notifies on a change.
				alarmSwitch.setChecked(IsAlarmOn);
			}
		});


	}



	//----------------------------------------------------------------------------------
	//          Option Menu 
	//----------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.alarmmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The item ids do not describe their actions: action_loc opens the add dialog,
		// action_switch deletes the checked entries, and action_loadfile opens the on/off dialog.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home  button
		case android.R.id.home:
			finish();
			break;
		case R.id.action_loc:
			CreateAlarmAlert();
			break;
		case R.id.action_switch:
			DeleteId();
			break;
		case R.id.action_shuoming:
			notice();
			break;
		case R.id.action_loadfile:
			SetAlarmAlert();
			break;
		default:
			break;
		}
		// Reports every item as handled, including ids not matched above.
		return true;
	}
	private void DeleteId() {
		// removeAll drops every occurrence of each checked text; the add dialog rejects
		// duplicates, so each entry appears once.
		IdList.removeAll(choosenStrList);
		// Selections are cleared because positions no longer match the shortened list.
		choosenStrList = new ArrayList<String>();
		choosenId = new ArrayList<Integer>();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, IdList);
		tableListView.setAdapter(adapter);
		// Stores the new size; keys above it may remain in preferences, but loaders stop at
		// Alarm_size and never read them.
		MyAlarm.saveArray(mContext, IdList);
	}
	//----------------------------------------------
	//        侦码监控列表
	//----------------------------------------------
	private void initload() {
		// Loads the saved list before the adapter is bound, so an empty preference store gives an
		// empty list.
		IdList = MyAlarm.loadListArray(mContext);
		tableListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice,
				IdList));
		tableListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);  
		//override item click method
		tableListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Each tap toggles the row: it is added if absent and removed if present, in both
				// selection lists.
				if (choosenStrList.contains(IdList.get(position))){
					choosenStrList.remove(IdList.get(position));
				}else{
					choosenStrList.add(IdList.get(position));
				}

				if (choosenId.contains(position)){
					// Boxing the position makes this call remove(Object), which removes the value;
					// remove(int) would remove by index.
					choosenId.remove(new Integer(position));
				}else{
					choosenId.add(position);
				}
			}
		});

	}

	private void CreateAlarmAlert() {
		this.radix = "10";
		
		AlarmFactory = LayoutInflater.from(this);
		AlarmDialogView = AlarmFactory.inflate(R.layout.alarm_set_dialog, null);
		MncSidEditText = (EditText)AlarmDialogView.findViewById(R.id.EditTextSid);
		MncSidEditText.setKeyListener(mCellmapManager.mykeyListener);
		
		LacNidEditText = (EditText)AlarmDialogView.findViewById(R.id.EditTextNid);
		LacNidEditText.setKeyListener(mCellmapManager.mykeyListener);

        CellBidEditText = (EditText)AlarmDialogView.findViewById(R.id.EditTextBid);
		CellBidEditText.setKeyListener(mCellmapManager.mykeyListener);
		
		RadioButton10 = (RadioButton)AlarmDialogView.findViewById(R.id.radio10);
		RadioButton16 = (RadioButton)AlarmDialogView.findViewById(R.id.radio16);
		
		// The two radio buttons are kept exclusive by hand, so radix and their checked states
		// always change together.
		RadioButton10.setOnClickListener(new View.OnClickListener()  
		{  
		    @Override  
		    public void onClick(View v)  
		    {  
		    	radix="10";
		    	RadioButton10.setChecked(true);
		    	RadioButton16.setChecked(false);
		    }  
		});  
		
		RadioButton16.setOnClickListener(new View.OnClickListener()  
		{  
		    @Override  
		    public void onClick(View v)  
		    {  
		    	radix="16";
		    	RadioButton10.setChecked(false);
		    	RadioButton16.setChecked(true);
		    }  
		});  
		
		AlertDialog dlg = new AlertDialog.Builder(AlarmActivity.this).setTitle("添加基站").setView(AlarmDialogView)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 清空和系统之间的键盘隐藏  
	  					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	  					imm.hideSoftInputFromWindow(MncSidEditText.getWindowToken(),0);  
						// Only LAC and CID are required and MNC may be blank; with either one
						// blank the dialog closes without adding or reporting anything.
						if( LacNidEditText.getText().toString().trim().equals("") ||
								CellBidEditText.getText().toString().trim().equals("") ) {
							// incomplete input: nothing is added
						}else{
							try{
								// Parsing checks that the text fits the chosen radix: hex "1A2B"
								// gives 6699, while hex "FFFFFFFF" exceeds int range and falls
								// into the catch below.
								if(RadioButton16.isChecked()) {
									alarm_lac = Integer.parseInt(LacNidEditText.getText().toString(),16);
									alarm_cid = Integer.parseInt(CellBidEditText.getText().toString(),16);
								}else{
									alarm_lac = Integer.parseInt(LacNidEditText.getText().toString());
									alarm_cid = Integer.parseInt(CellBidEditText.getText().toString());
								}
								
								// Builds entries such as "460-1A2B-FF[16]"; AlarmClass.IsMatched
								// later splits this text on '-', '[' and ']'.
								String targetCell = MncSidEditText.getText().toString().trim()+ "-"
										+LacNidEditText.getText().toString().trim()+ "-"
										+CellBidEditText.getText().toString().trim() 
										+"["+radix+"]";
								// Duplicates are compared as exact text, so one cell entered once
								// in decimal and once in hex gives two separate entries.
								if (IdList.contains(targetCell)) {
									feedback("重复数据，添加失败！");
								}else{
									IdList.add(targetCell);
									ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
											android.R.layout.simple_list_item_multiple_choice,IdList);
									tableListView.setAdapter(adapter);
									// A new adapter is bound, so old selections are dropped to
									// keep positions valid.
									choosenStrList = new ArrayList<String>();
									choosenId = new ArrayList<Integer>();
									MyAlarm.saveArray(mContext, IdList);
									feedback("基站添加成功！");
																	
								}		
							}catch (Exception e) {
								feedback("输入有误，请重新输入！");
							}
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 清空和系统之间的键盘隐藏  
	  					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	  					imm.hideSoftInputFromWindow(MncSidEditText.getWindowToken(),0);  
					}
				}).create();
		// Set before show so the dialog opens without the keyboard and resizes when it appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		dlg.show();
	}

	private void SetAlarmAlert() {
		this.radix = "10";
		AlarmFactory = LayoutInflater.from(this);
		AlarmDialogView = AlarmFactory.inflate(R.layout.alarm_set_dialog, null);
		// Which dialog is shown depends on the current flag.
		if(IsAlarmOn){
			AlertDialog dlg = new AlertDialog.Builder(AlarmActivity.this).setTitle("监控设置").setMessage("状态：基站监控进行中。")
					.setPositiveButton("停止监控", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Changing the switch runs its listener, which stores the new state
							// and shows the toast.
							alarmSwitch.setChecked(false);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			dlg.show();
		}else{
			AlertDialog dlg = new AlertDialog.Builder(AlarmActivity.this).setTitle("监控设置").setMessage("开始基站监控　？")
					.setPositiveButton("启动", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alarmSwitch.setChecked(true);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			dlg.show();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == EX_FILE_PICKER_RESULT) {
			ExFilePickerResult result = ExFilePickerResult.getFromIntent(data);
			if (result != null && result.getCount() > 0) {
			}	  
		}
	}

	@Override 
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();   
		mapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	private void notice() {
		AlertDialog dlg = new AlertDialog.Builder(mContext).setTitle("说明").setMessage("本功能可对多个基站同时监控并报警。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dlg.show();
	}
	public void feedback(String message) {
		Toast.makeText(AlarmActivity.this, message, Toast.LENGTH_SHORT).show();
	}

	private Handler Handler1 = new Handler()

	{
		@Override
		public void handleMessage(Message msg)

		{
		}
	};
}
