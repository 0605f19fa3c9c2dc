/*
 * Runs the launch screen: it shows the app version, asks once for privacy-policy consent, requests
 * a batch of runtime permissions, and then starts a background auto-login while scheduling the
 * jump to the main map screen. The privacy and first flags are read through SharedPreferencesUtils
 * in initBaseView. Consent is saved, so later launches go straight to requestPermissions. The
 * permission callback starts AutoLoginCellmap and go2Main(200) side by side, so navigation does
 * not wait for the login thread. Login outcomes are written into the GlobalDeclare application
 * object.
 */
package com.sollenia.cellmap.sydedex.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.cellmap.amap.Utils;
import com.sollenia.cellmap.sydedex.GlobalDeclare;
import com.sollenia.cellmap.sydedex.LoginActivity;
import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.sydedex.util.SharedPreferencesUtils;
import com.sollenia.cellmap.myclass.CellmapManager;
import com.sollenia.cellmap.myclass.LoginManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.namee.permissiongen.PermissionGen;

public class SplashActivity extends AbstractBaseActivity {
    private TextView tv_version;
    private CellmapActivityClass mCellmapActivityClass = new CellmapActivityClass();
    CellmapManager mCellmapManager = new CellmapManager();
    /**
     * Shared by the login threads of both auto-login methods; each call to login runs on a worker
     * thread, not the UI thread.
     */
    LoginManager mLoginManager = new LoginManager();
    /**
     * The activity itself, used as the Intent context inside posted and dialog callbacks, where a
     * bare this would refer to the anonymous class.
     */
    private Activity mContext = this;
    /**
     * Read once in initBaseView. Together with Utils.isMarshmallow it chooses a 20000 ms delay
     * instead of 200 ms in do_next and AutoLoginCellmap_old.
     */
    boolean first;
    boolean privacy;
    private GlobalDeclare Myapp;

    /**
     * Entry point for building the screen. Both branches below end in requestPermissions: directly
     * when privacy was accepted earlier, or through the dialog's agree button.
     */
    @Override
    protected void initBaseView() {
        setContentView(R.layout.act_splash);

        //设置版本号
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("V" + Utils.getVersionName(this));

        first = SharedPreferencesUtils.getBoolean("first");
        privacy = SharedPreferencesUtils.getBoolean("privacy");
        Myapp=(GlobalDeclare) this.getApplication();
        // While privacy is false, including after an earlier refusal, the dialog appears on every
        // launch.
        if(!privacy)
            ShowPrivacy();
        else
        requestPermissions();//获取权限后进入主页面

    }
    /**
     * While afterDate is true, the main screen opens after a delay. Otherwise, including when
     * afterDate fails to parse, auto-login runs without scheduling any navigation here.
     */
    private void  do_next(){
        if (afterDate()) {
            if (Utils.isMarshmallow() && first)
                go2Main(20000);
            else
                go2Main(200);
        } else {//自动登录
            AutoLoginCellmap(this, mContext,Myapp);
        }

    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the UI thread; background callers go through runOnUiThread. finish removes
     * the splash from the back stack.
     */
    private void go2Main(long time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(mContext, CellMapActivity_sim.class));
                finish();
            }
        }, time);
    }

    private void go2Login(long time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        }, time);
    }

    /**
     * Reads the saved user name and password from the "user_info" preferences. AUTO_ISCHECK
     * defaults to true, so a missing key still triggers a login attempt. The parameter mContext
     * shadows the field of the same name.
     */
    public void AutoLoginCellmap(final Activity mActivity, final Context mContext, final GlobalDeclare Myapp) {
        //读取保存的用户名和密码
        SharedPreferences userInfo = mContext.getSharedPreferences("user_info", 0);
        String userid = userInfo.getString("name", "");
        String password = userInfo.getString("pass", "");
        boolean autoSavePassWord = userInfo.getBoolean("AUTO_ISCHECK", true);
        if (autoSavePassWord) {//如果选择了自动登录
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    //获得设备ID
                    String deviceid = CellmapManager.getDeviceId(mContext);
                    // The same millisecond timestamp is stored as the login time and passed to
                    // login, so both hold identical values.
                    long time=System.currentTimeMillis();
                    // Shadows the Myapp parameter with the application fetched from the activity.
                    GlobalDeclare Myapp=(GlobalDeclare) mActivity.getApplication();
                    Myapp.setLoginTime(""+time);
                    String responseStr = mLoginManager.login(userid, password, deviceid,""+time);
                    // Only the exact string "true" counts as success. Any other response clears
                    // the account and password held in GlobalDeclare and sets the login state to
                    // false.
                    if (responseStr.equals("true")) {
                        Myapp.setLoginState(true);
                        Myapp.setAccounts(userid);
                        Myapp.setAccountsPassWord(password);

                        // Toast must be shown on the UI thread, so the result is posted back to
                        // it.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                feedback("登陆成功！");
                                if (Utils.isMarshmallow() && first) {
                                }

                            }
                        });

                    } else {
                        Myapp.setLoginState(false);
                        Myapp.setAccounts("");
                        Myapp.setAccountsPassWord("");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Utils.isMarshmallow() && first) {
                                }

                            }
                        });
                    }
                }
            });
            thread.start();
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Utils.isMarshmallow() && first) {
                    }

                }
            });

        }
    }

    /**
     * Same flow as AutoLoginCellmap, but it waits 500 ms before logging in and then navigates.
     * Success opens the main screen, while failure or auto-login being off opens LoginActivity.
     * Either way the delay is 20000 ms when isMarshmallow and first are both true, and 200 ms
     * otherwise.
     */
    public void AutoLoginCellmap_old(final Activity mActivity, final Context mContext, final GlobalDeclare Myapp) {
        //读取保存的用户名和密码
        SharedPreferences userInfo = mContext.getSharedPreferences("user_info", 0);
        String userid = userInfo.getString("name", "");
        String password = userInfo.getString("pass", "");
        boolean autoSavePassWord = userInfo.getBoolean("AUTO_ISCHECK", true);
        if (autoSavePassWord) {//如果选择了自动登录
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the worker thread, so only the login is delayed.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //获得设备ID
                    String deviceid = CellmapManager.getDeviceId(mContext);
                    long time=System.currentTimeMillis();
                    GlobalDeclare Myapp=(GlobalDeclare) mActivity.getApplication();
                    Myapp.setLoginTime(""+time);
                    String responseStr = mLoginManager.login(userid, password, deviceid,""+time);
                    if (responseStr.equals("true")) {
                        Myapp.setLoginState(true);
                        Myapp.setAccounts(userid);
                        Myapp.setAccountsPassWord(password);

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                feedback("登陆成功！");
                                if (Utils.isMarshmallow() && first) {
                                    go2Main(20000);

                                }
                                else
                                    go2Main(200);

                            }
                        });

                    } else {
                        Myapp.setLoginState(false);
                        Myapp.setAccounts("");
                        Myapp.setAccountsPassWord("");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Utils.isMarshmallow() && first) {
                                    go2Login(20000);

                                }
                                else
                                    go2Login(200);

                            }
                        });
                    }
                }
            });
            thread.start();
        } else {
            try {
                // This branch sleeps on the calling thread before posting the navigation.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Utils.isMarshmallow() && first) {
                        go2Login(20000);

                    }
                    else
                        go2Login(200);

                }
            });

        }
    }

    /**
     * 判断当前日期是否未晚于指定日期
     *
     * @return
     */
    private Boolean afterDate() {
        // Returns true while the current time is not after a fixed date parsed with a yyyy/MM/dd
        // pattern. For example, one day past that date, d.before(nowdate) is true, so the method
        // returns false.
        Date nowdate = new Date();
        String myString = "2021/01/15";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        Date d = null;
        try {
            d = sdf.parse(myString);
            return d.before(nowdate) ? false : true;
        } catch (Exception exception) {
            // On a parse failure an "error" toast is shown, and the fall-through returns false.
            exception.printStackTrace();
            feedback("error");
        }
        return false;
    }

    /**
     * 显示吐司
     *
     * @param message 需要显示的内容
     */
    public void feedback(String message) {
        // Uses the activity context and a short duration; it must be called on the UI thread.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐私政策
     */
    private void ShowPrivacy() {
        // Inflates the dialog layout and loads the policy page into its WebView before the dialog
        // is built.
        View privacyDialogView = LayoutInflater.from(this).inflate(R.layout.show_privacy_dialog,null);
        WebView wb = (WebView) privacyDialogView.findViewById(R.id.wv);
        wb.loadUrl("http://www.mapsite.example/webpage/privacy.html");
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("隐私政策")
                .setView(privacyDialogView)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Consent is saved before the permissions are requested, so the next
                        // launch skips this dialog.
                        SharedPreferencesUtils.saveBoolean("privacy",true);
                        requestPermissions();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Refusal stores false and closes the splash, so nothing further starts.
                        SharedPreferencesUtils.saveBoolean("privacy",false);
                        finish();
                    }
                })

                .create();
        // Keeps the soft keyboard hidden and lets the window resize while the dialog is open.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dlg.show();
    }


    @Override
    protected void requestPermissions() {
        // Request code 900 is passed to PermissionGen, and onRequestPermissionsResult below
        // handles the outcome for any nonzero request code.
        PermissionGen.with(SplashActivity.this)
                .addRequestCode(900)
                .permissions(
                        Manifest.permission.WAKE_LOCK
                        , Manifest.permission.ACCESS_WIFI_STATE
                        , Manifest.permission.ACCESS_NETWORK_STATE
                        , Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.INTERNET
                        , Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                        , Manifest.permission.ACCESS_WIFI_STATE
                        , Manifest.permission.SYSTEM_ALERT_WINDOW
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.CHANGE_WIFI_STATE
                        , Manifest.permission.CHANGE_NETWORK_STATE
                        , Manifest.permission.READ_PHONE_STATE
                )
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denied permission names are joined with "\r\n\r\n" separators, and the check below tests
        // this string by substring.
        String deniedPermissions = "";//被拒绝的权限
        // A request code of 0 is ignored; 900 from requestPermissions passes.
        if (requestCode != 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        deniedPermissions += permissions[i] + "\r\n\r\n";
                    }
                    if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    }
                }

                // Both outcomes start auto-login and schedule the main screen after 200 ms, so a
                // denial does not stop navigation.
                if (!deniedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)&&!deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)&&!deniedPermissions.contains("android.permission.READ_EXTERNAL_STORAGE_LOCATION")&&!deniedPermissions.contains("android.permission.WRITE_EXTERNAL_STORAGE_LOCATION")&&!deniedPermissions.contains(Manifest.permission.READ_PHONE_STATE)
                )
                {
                    // The login thread and the 200 ms navigation run at the same time. The main
                    // screen can open before GlobalDeclare holds the login result.
                    AutoLoginCellmap(this,mContext,Myapp);
                    go2Main(200);
                }
                else{
                    AutoLoginCellmap(this,mContext,Myapp);
                    go2Main(200);
                }
        }
    }

    /**
     * 权限不足提示，引导用户手动授权
     */
    private void showPermissions(String permission) {
        // Builds a dialog explaining that the permissions are needed, with one button that opens
        // the app's system settings and one that opens the main screen.
        String message = "由于本软件获取基站信息功能必须获取相关授权，否则无法正确开启。";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle("提示")
                .setCancelable(true)
                .setPositiveButton("手动授权", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        //跳转到本应用的详情设置界面
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.addCategory("android.intent.category.DEFAULT");
                        // The "package:" URI points the settings screen at this app's own details
                        // page.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out
                        // of this app's task and out of the recent-apps list. The splash then
                        // finishes.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                        //关闭当前的Activity
                        finish();
                    }
                })
                .setNegativeButton("残忍退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Opens the main screen without calling finish, so the splash stays on the
                        // back stack.
                        startActivity(new Intent(mContext, CellMapActivity_sim.class));
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        // With setCancelable(true) above, the back key can still dismiss the dialog, but a touch
        // outside it cannot.
        alert.setCanceledOnTouchOutside(false);
    }
}
