/*
 * Shows details of the cells that the phone's TelephonyManager reports for GSM, WCDMA, CDMA, LTE
 * and NR, and keeps them current with a timer. initBaseData gets the TelephonyManager, builds the
 * handler and does a first load, then schedules a Timer whose task posts message 1 to the handler,
 * which reloads after 10 seconds and then every 3 seconds. Each load registers a
 * PhoneStateListener and feeds it the current legacy cell location, which fills single-entry
 * GsmCell or CdmaCell lists. It then sorts the getAllCellInfo result by type into per-type lists
 * plus a first cell per type. loadUiDatas writes those first cells into the text views on the UI
 * thread, using the legacy beans for GSM and CDMA when no CellInfo of that type exists, and
 * setListViewDatas binds the per-type lists to adapters; onDestroy cancels the timer and
 * unregisters the listener.
 */
package com.sollenia.cellmap.sydedex.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.sydedex.adapter.CellinfoCdmaAdapter;
import com.sollenia.cellmap.sydedex.adapter.CellinfoGsmAdapter;
import com.sollenia.cellmap.sydedex.adapter.CellinfoLteAdapter;
import com.sollenia.cellmap.sydedex.adapter.CellinfoNrAdapter;
import com.sollenia.cellmap.sydedex.adapter.CellinfoWcdmaAdapter;
import com.sollenia.cellmap.sydedex.bean.cellinfo.CdmaCell;
import com.sollenia.cellmap.sydedex.bean.cellinfo.GsmCell;
import com.sollenia.cellmap.sydedex.util.CellinfoUtils;
import com.sollenia.cellmap.sydedex.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickListener only for the back icon that initBaseEvent registers.
 */
public class CellinfoDetailActivity extends AbstractBaseActivity implements View.OnClickListener {

    /**
     * Set in initBaseData; every load and onDestroy call through it, so they depend on
     * initBaseData having reached that assignment.
     */
    private TelephonyManager tm = null;

    /**
     * First cell of each type in the latest getAllCellInfo result, or null when that result held
     * none of that type; loadUiDatas writes these into the text views.
     */
    private CellInfoCdma cellInfoCdma = null;
    private CellInfoGsm cellInfoGsm = null;
    private CellInfoLte cellInfoLte = null;
    private CellInfoWcdma cellInfoWcdma = null;
    private CellInfoNr cellInfoNr = null;
    /**
     * All cells of each type from the latest result, cleared and refilled in place by
     * getCellInfoList; see setListViewDatas for why they stay the same objects.
     */
    private List<CellInfoCdma> cellInfoCdmaList = new ArrayList<>();
    private List<CellInfoGsm> cellInfoGsmList = new ArrayList<>();
    private List<CellInfoLte> cellInfoLteList = new ArrayList<>();
    private List<CellInfoWcdma> cellInfoWcdmaList = new ArrayList<>();
    private List<CellInfoNr> cellInfoNrList = new ArrayList<>();

    private PhoneStateListener phoneStateListener;

    /**
     * Last signal in dBm computed in onSignalStrengthsChanged and copied onto each legacy GsmCell
     * or CdmaCell; it is 0 until the first signal callback arrives.
     */
    private int lastSignal = 0;
    /**
     * 0 before any location, 1 after a GSM cell location, 2 once the CDMA branch starts.
     */
    private int phoneType = 0;

    /**
     * Legacy cells from onCellLocationChanged. Each list holds at most one entry, the latest
     * location with valid ids, and feeds the fallback display when getAllCellInfo has no cell of
     * that type.
     */
    private List<GsmCell> gsmCells = new ArrayList<>();
    private List<CdmaCell> cdmaCells = new ArrayList<>();

    /**
     * Number of timer-driven reloads handled so far.
     */
    private int count = 0;
    /**
     * Runs timerTask on its own background thread, so the task only posts a message and the reload
     * itself runs on the handler's thread.
     */
    private final Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Reads handler each time it fires, so initHandler has to run before timer.schedule,
            // as initBaseData does.
            handler.sendEmptyMessage(1);
        }
    };
    private Handler handler;

    private TextView tv_gsm_operater;
    private TextView tv_gsm_lac;
    private TextView tv_gsm_cellid;
    private TextView tv_gsm_arfcn;
    private TextView tv_gsm_bsic;
    private TextView tv_gsm_rxlev;

    private TextView tv_wcdma_operater;
    private TextView tv_wcdma_lac;
    private TextView tv_wcdma_cellid;
    private TextView tv_wcdma_uarfcn;
    private TextView tv_wcdma_psc;
    private TextView tv_wcdma_rxlev;

    private TextView tv_cdma_operater;
    private TextView tv_cdma_sid;
    private TextView tv_cdma_nid;
    private TextView tv_cdma_bid;
    private TextView tv_cdma_location;
    private TextView tv_cdma_rssi;

    private TextView tv_lte_operater;
    private TextView tv_lte_tac;
    private TextView tv_lte_ci;
    private TextView tv_lte_earfcn;
    private TextView tv_lte_pci;
    private TextView tv_lte_rsrp;
    private TextView tv_nr_operater;
    private TextView tv_nr_tac;
    private TextView tv_nr_ci;
    private TextView tv_nr_earfcn;
    private TextView tv_nr_pci;
    private TextView tv_nr_rsrp;
    private CellinfoWcdmaAdapter cellinfoWcdmaAdapter;
    private CellinfoCdmaAdapter cellinfoCdmaAdapter;
    private CellinfoGsmAdapter cellinfoGsmAdapter;

    private CellinfoLteAdapter cellinfoLteAdapter;

    private CellinfoNrAdapter cellinfoNrAdapter;
    private ListViewForScrollView lv_gsm;
    private ListViewForScrollView lv_wcdma;
    private ListViewForScrollView lv_cdma;
    private ListViewForScrollView lv_lte;
    private ListViewForScrollView lv_nr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉activity标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature comes first because a window feature has to be requested before
        // content is set, and initBaseView calls setContentView.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        // Views are looked up right after the layout is set; findViewById returns null for any id
        // that the layout lacks.
        setContentView(R.layout.act_cellinfo_detail);

        tv_gsm_operater = (TextView) findViewById(R.id.tv_gsm_operater);
        tv_gsm_lac = (TextView) findViewById(R.id.tv_gsm_lac);
        tv_gsm_cellid = (TextView) findViewById(R.id.tv_gsm_cellid);
        tv_gsm_arfcn = (TextView) findViewById(R.id.tv_gsm_arfcn);
        tv_gsm_bsic = (TextView) findViewById(R.id.tv_gsm_bsic);
        tv_gsm_rxlev = (TextView) findViewById(R.id.tv_gsm_rxlev);

        tv_wcdma_operater = (TextView) findViewById(R.id.tv_wcdma_operater);
        tv_wcdma_lac = (TextView) findViewById(R.id.tv_wcdma_lac);
        tv_wcdma_cellid = (TextView) findViewById(R.id.tv_wcdma_cellid);
        tv_wcdma_cellid = (TextView) findViewById(R.id.tv_wcdma_cellid);
        tv_wcdma_uarfcn = (TextView) findViewById(R.id.tv_wcdma_uarfcn);
        tv_wcdma_psc = (TextView) findViewById(R.id.tv_wcdma_psc);
        tv_wcdma_rxlev = (TextView) findViewById(R.id.tv_wcdma_rxlev);

        tv_cdma_operater = (TextView) findViewById(R.id.tv_cdma_operater);
        tv_cdma_sid = (TextView) findViewById(R.id.tv_cdma_sid);
        tv_cdma_nid = (TextView) findViewById(R.id.tv_cdma_nid);
        tv_cdma_bid = (TextView) findViewById(R.id.tv_cdma_bid);
        tv_cdma_location = (TextView) findViewById(R.id.tv_cdma_location);
        tv_cdma_rssi = (TextView) findViewById(R.id.tv_cdma_rssi);

        tv_lte_operater = (TextView) findViewById(R.id.tv_lte_operater);
        tv_lte_tac = (TextView) findViewById(R.id.tv_lte_tac);
        tv_lte_ci = (TextView) findViewById(R.id.tv_lte_ci);
        tv_lte_earfcn = (TextView) findViewById(R.id.tv_lte_earfcn);
        tv_lte_pci = (TextView) findViewById(R.id.tv_lte_pci);
        tv_lte_rsrp = (TextView) findViewById(R.id.tv_lte_rsrp);
        tv_nr_operater = (TextView) findViewById(R.id.tv_nr_operater);
        tv_nr_tac = (TextView) findViewById(R.id.tv_nr_tac);
        tv_nr_ci = (TextView) findViewById(R.id.tv_nr_ci);
        tv_nr_earfcn = (TextView) findViewById(R.id.tv_nr_earfcn);
        tv_nr_pci = (TextView) findViewById(R.id.tv_nr_pci);
        tv_nr_rsrp = (TextView) findViewById(R.id.tv_nr_rsrp);

        // These list views receive the per-type adapters in setListViewDatas.
        lv_gsm = findViewById(R.id.lv_gsm);
        lv_wcdma = findViewById(R.id.lv_wcdma);
        lv_cdma = findViewById(R.id.lv_cdma);
        lv_lte = findViewById(R.id.lv_lte);
        lv_nr = findViewById(R.id.lv_nr);
    }

    @Override
    protected void initBaseData(Bundle savedInstanceState) {
        super.initBaseData(savedInstanceState);
        try {

            // Order matters: loadPhoneDatas needs tm, the timer task needs the handler, and the
            // first load runs here so the screen is filled before the first tick.
            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            initHandler();
            loadPhoneDatas();
            // First tick after 10000 ms, then one every 3000 ms, e.g. at 10 s, 13 s and 16 s after
            // scheduling, each causing a full reload.
            timer.schedule(timerTask, 10000, 3000);
        } catch (Exception e) {
            // A failure here, such as getAllCellInfo throwing SecurityException without location
            // permission, is only printed; if it happens before schedule, the timer never starts.
            e.printStackTrace();
        }
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that runs initHandler, so
        // handleMessage and each timed reload run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 1 is the only code sent, by timerTask; other codes do nothing here.
                    case 1:
                        count++;
                        loadPhoneDatas();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void loadPhoneDatas() {
        // One listener is built on the first load and serves every refresh; listening again with
        // it replaces its registration.
        if (phoneStateListener == null) {
            initPhoneStateListener();
        }
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION);
        // The current legacy location is passed to the listener directly, so gsmCells or cdmaCells
        // are filled before getCellInfoList and loadUiDatas read them, without waiting for the
        // asynchronous callback.
        if (tm.getCellLocation() != null) {
            phoneStateListener.onCellLocationChanged(tm.getCellLocation());
        }
        // Returns early without touching the UI when getAllCellInfo gives null or an empty list.
        getCellInfoList();
    }

    private void initPhoneStateListener() {
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCellLocationChanged(CellLocation location) {
                // Any other location, including a null one from a callback, goes to the CDMA
                // branch.
                if (location instanceof GsmCellLocation) {
                    try {
                        phoneType = 1;
                        GsmCell gsmCell = new GsmCell();
                        gsmCell.lac = ((GsmCellLocation) location).getLac();
                        gsmCell.cid = ((GsmCellLocation) location).getCid();

                        String mccMnc = tm.getNetworkOperator();
                        // The operator string is MCC followed by MNC: for example "12345" gives
                        // mcc "123" and mnc "45". Only the two characters after the MCC are taken,
                        // and a string shorter than five leaves mcc and mnc unset.
                        if (mccMnc != null && mccMnc.length() >= 5) {
                            gsmCell.mcc = mccMnc.substring(0, 3);
                            gsmCell.mnc = mccMnc.substring(3, 5);
                        }

                        gsmCell.signal = lastSignal;
                        gsmCell.time = System.currentTimeMillis();
                        // Clearing first makes the list hold only this report: a location whose
                        // lac or cid is -1 empties it, and setOldGsmData then leaves the GSM text
                        // views as they were.
                        gsmCells.clear();
                        if (gsmCell.lac != (-1) && gsmCell.cid != (-1)) {
                            gsmCells.add(0, gsmCell);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Class.forName throws if the CDMA location class is absent, and the cast
                        // below throws ClassCastException for a non-CDMA location; the catch
                        // absorbs both. phoneType is set before the cast, so it is 2 even when the
                        // cast fails.
                        Class.forName("android.telephony.cdma.CdmaCellLocation");
                        phoneType = 2;
                        CdmaCellLocation cdma = (CdmaCellLocation) location;
                        CdmaCell cdmaCell = new CdmaCell();
                        // A negative id keeps the CdmaCell bean's initial value; the cell is
                        // listed only when none of the three ids equals -1.
                        cdmaCell.stationId = cdma.getBaseStationId() >= 0 ?
                                cdma.getBaseStationId() : cdmaCell.stationId;
                        cdmaCell.networkId = cdma.getNetworkId() >= 0 ? cdma.getNetworkId() : cdmaCell.networkId;
                        cdmaCell.systemId = cdma.getSystemId() >= 0 ? cdma.getSystemId() : cdmaCell.systemId;
                        String mccMnc = tm.getNetworkOperator();
                        if (mccMnc != null && mccMnc.length() >= 5) {
                            cdmaCell.mcc = mccMnc.substring(0, 3);
                            cdmaCell.mnc = mccMnc.substring(3, 5);
                        }
                        cdmaCell.signal = lastSignal;
                        cdmaCell.time = System.currentTimeMillis();
                        // The platform reports an unknown base station position as
                        // Integer.MAX_VALUE, so lat and lon are stored only when both are below
                        // it; otherwise the bean keeps its initial values.
                        int lat = cdma.getBaseStationLatitude();
                        int lon = cdma.getBaseStationLongitude();
                        if (lat < Integer.MAX_VALUE && lon < Integer.MAX_VALUE) {
                            cdmaCell.lat = lat;
                            cdmaCell.lon = lon;
                        }
                        // cdmaCells is likewise replaced on every report and holds at most this
                        // one cell.
                        cdmaCells.clear();
                        if (cdmaCell.stationId != (-1) && cdmaCell.networkId != (-1) && cdmaCell.systemId != (-1)) {
                            cdmaCells.add(0, cdmaCell);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                super.onCellLocationChanged(location);
            }

            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);
            }

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                // getGsmSignalStrength gives ASU, and -113 + 2 * asu turns it into dBm: asu 20
                // gives -113 + 40 = -73 dBm. Only this GSM value feeds lastSignal, which both
                // legacy beans use.
                int asu = signalStrength.getGsmSignalStrength();
                lastSignal = -113 + 2 * asu;
                super.onSignalStrengthsChanged(signalStrength);
            }
        };

    }

    @Override
    protected void initBaseEvent() {
        super.initBaseEvent();
        // Only the back icon is wired to this activity's onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    private void getCellInfoList() {

        List<CellInfo> list = tm.getAllCellInfo();
        // A null or empty result returns before the reset, so the previous lists, first cells and
        // text views stay as they were.
        if ((list == null) || (list.isEmpty())) {
            return;
        }
        Log.d("jalen", list.toString());

        {
            // reset data
            // 重置信息
            cellInfoCdmaList.clear();
            cellInfoGsmList.clear();
            cellInfoLteList.clear();
            cellInfoWcdmaList.clear();
            cellInfoNrList.clear();
            cellInfoCdma = null;
            cellInfoGsm = null;
            cellInfoLte = null;
            cellInfoWcdma = null;
            cellInfoNr = null;

        }
        // Cells are sorted by their concrete CellInfo subtype. Each type's first entry, in the
        // platform's order, becomes the cell shown in the text views, and every entry goes into
        // that type's list; other subtypes are skipped.
        for (int i = 0; i < list.size(); i++) {
            CellInfo cellInfo = list.get(i);
            if (cellInfo instanceof CellInfoCdma) {
                CellInfoCdma cdmaTmp = (CellInfoCdma) cellInfo;
                if (cellInfoCdma == null) {
                    cellInfoCdma = cdmaTmp;
                }
                cellInfoCdmaList.add(cdmaTmp);
            } else if (cellInfo instanceof CellInfoGsm) {
                CellInfoGsm gsmTmp = (CellInfoGsm) cellInfo;
                if (cellInfoGsm == null) {
                    cellInfoGsm = gsmTmp;
                }
                cellInfoGsmList.add(gsmTmp);
            } else if (cellInfo instanceof CellInfoLte) {
                CellInfoLte lteTmp = (CellInfoLte) cellInfo;
                if (cellInfoLte == null) {
                    cellInfoLte = lteTmp;
                }
                cellInfoLteList.add(lteTmp);
            } else if (cellInfo instanceof CellInfoWcdma) {
                CellInfoWcdma wcdmaTmp = (CellInfoWcdma) cellInfo;
                if (cellInfoWcdma == null) {
                    cellInfoWcdma = wcdmaTmp;
                }
                cellInfoWcdmaList.add(wcdmaTmp);
            } else if ((Build.VERSION.SDK_INT >= 29) && cellInfo instanceof CellInfoNr) {
                CellInfoNr nrTmp = (CellInfoNr) cellInfo;
                cellInfoNrList.add(nrTmp);
                if (cellInfoNr == null) {
                    cellInfoNr = nrTmp;
                }
            }
        }
        // Runs even when some types found no cell, so the GSM and CDMA legacy fallbacks still get
        // their chance.
        loadUiDatas();
    }

    private void loadUiDatas() {
        // Posts the view updates to the UI thread; if the caller is already on it, runOnUiThread
        // runs the body at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // GSM and CDMA fall back to the single legacy cell from the listener when no
                // CellInfo of that type was found. LTE, WCDMA and NR have no fallback: their
                // setters return early and leave the previous text.
                if (cellInfoCdma != null) {
                    setCdmaData();
                } else {
                    setOldCdmaData();
                }
                if (cellInfoGsm != null) {
                    setGsmData();
                } else {
                    setOldGsmData();
                }

                setLteData();

                setWcdmaData();
                setNrData();
                setListViewDatas();
            }
        });
    }

    private void setOldGsmData() {
        // Does nothing when gsmCells is empty. Legacy locations carry no ARFCN or BSIC, so those
        // show "-", and the rxlev view is not touched here.
        if (gsmCells.size() > 0) {
            GsmCell gsmCell = gsmCells.get(0);
            final String mcc = gsmCell.mcc;
            final String mnc = gsmCell.mnc;
            tv_gsm_operater.setText(mcc + " " + mnc + "\n" + CellinfoUtils.getOperaterByCode(mcc, mnc));
            tv_gsm_lac.setText(gsmCell.lac + "");
            tv_gsm_cellid.setText(gsmCell.cid + "");
            tv_gsm_arfcn.setText("-");
            tv_gsm_bsic.setText("-");
        }
    }

    private void setOldCdmaData() {

        if(cdmaCells.size()>0){
            CdmaCell cdmaCell = cdmaCells.get(0);

            final String mcc = cdmaCell.mcc;
            final String mnc = cdmaCell.mnc;
            tv_cdma_operater.setText(mcc + " " + mnc + "\n" + CellinfoUtils.getOperaterByCode(mcc, mnc));
            tv_cdma_bid.setText(cdmaCell.stationId + "");
            tv_cdma_sid.setText(cdmaCell.systemId + "");
            tv_cdma_nid.setText(cdmaCell.networkId + "");
            // Latitude and longitude are the raw integers from CdmaCellLocation, one per line; the
            // signal is the GSM-derived lastSignal.
            tv_cdma_location.setText(cdmaCell.lat + "\n" + cdmaCell.lon);
            tv_cdma_rssi.setText(cdmaCell.signal + "");
        }


    }

    private void setGsmData() {
        CellIdentityGsm cgsm = cellInfoGsm.getCellIdentity();
        if (cgsm != null) {
            int mcc = cgsm.getMcc();
            int mnc = cgsm.getMnc();
            // mcc and mnc are ints here, so leading zeros are dropped: an MNC of 01 is shown as 1.
            tv_gsm_operater.setText(mcc + " " + mnc + "\n" + CellinfoUtils.getOperaterByCode(mcc, mnc));
            tv_gsm_lac.setText(cgsm.getLac() + "");
            tv_gsm_cellid.setText(cgsm.getCid() + "");
            // ARFCN and BSIC are read only above API level 24; on 24 and below both show "-".
            if (Build.VERSION.SDK_INT > 24) {
                tv_gsm_arfcn.setText(cgsm.getArfcn() + "");
                tv_gsm_bsic.setText(cgsm.getBsic() + "");
            } else {
                tv_gsm_arfcn.setText("-");
                tv_gsm_bsic.setText("-");
            }
        }
        // The signal comes from the cell's own strength in dBm, not from lastSignal.
        CellSignalStrengthGsm gsmx = cellInfoGsm.getCellSignalStrength();
        if (gsmx != null) {
            tv_gsm_rxlev.setText(gsmx.getDbm() + "");
        }
    }

    private void setWcdmaData() {
        if (null == cellInfoWcdma) {
            return;
        }

        CellIdentityWcdma wcdma = cellInfoWcdma.getCellIdentity();
        if (wcdma != null) {
            int mcc = wcdma.getMcc();
            int mnc = wcdma.getMnc();
            String mccMnc = CellinfoUtils.getOperaterByCode(mcc, mnc);
            // When no operator name is known for the codes, the view shows a single space and the
            // codes are not shown either.
            if (TextUtils.isEmpty(mccMnc)) {
                tv_wcdma_operater.setText(" ");
            } else {
                tv_wcdma_operater.setText(mcc + " " + mnc + "\n" + mccMnc);
            }
            tv_wcdma_lac.setText(wcdma.getLac() + "");
            tv_wcdma_cellid.setText(wcdma.getCid() + "");
            tv_wcdma_psc.setText(wcdma.getPsc() + "");
            // UARFCN is read only above API level 24; otherwise it shows "-".
            if (Build.VERSION.SDK_INT > 24) {
                tv_wcdma_uarfcn.setText(wcdma.getUarfcn() + "");
            } else {
                tv_wcdma_uarfcn.setText("-");
            }

        }
        CellSignalStrengthWcdma wcdmax = cellInfoWcdma.getCellSignalStrength();
        if (wcdmax != null) {
            tv_wcdma_rxlev.setText(wcdmax.getDbm() + "");
        }
    }

    private void setCdmaData() {
        CellIdentityCdma c = cellInfoCdma.getCellIdentity();
        if (c != null) {
            // The operator text here is a fixed literal and is not read from the cell identity.
            tv_cdma_operater.setText("460 3" + "\n" + "中国电信");
            tv_cdma_bid.setText(c.getBasestationId() + "");

            tv_cdma_sid.setText(c.getSystemId() + "");
            tv_cdma_nid.setText(c.getNetworkId() + "");
            tv_cdma_location.setText(c.getLatitude() + "\n" + c.getLongitude());
        }
        CellSignalStrengthCdma cx = cellInfoCdma.getCellSignalStrength();
        if (cx != null) {
            // Shows the CDMA dBm value from the cell's signal strength.
            tv_cdma_rssi.setText(cx.getCdmaDbm() + "");
        }
    }

    private void setLteData() {
        if (null == cellInfoLte) {
            return;
        }

        CellIdentityLte lte = cellInfoLte.getCellIdentity();
        if (lte != null) {
            int mcc = lte.getMcc();
            int mnc = lte.getMnc();
            tv_lte_operater.setText(mcc + " " + mnc + "\n" + CellinfoUtils.getOperaterByCode(mcc, mnc));
            tv_lte_tac.setText(lte.getTac() + "");
            tv_lte_ci.setText(lte.getCi() + "");

            // EARFCN is read only above API level 24, and RSRP further down only above 26;
            // otherwise each shows "-".
            if (Build.VERSION.SDK_INT > 24) {
                tv_lte_earfcn.setText(lte.getEarfcn() + "");
            } else {
                tv_lte_earfcn.setText("-");
            }

            tv_lte_pci.setText(lte.getPci() + "");
        }
        CellSignalStrengthLte ltex = cellInfoLte.getCellSignalStrength();
        if (ltex != null) {
            if (Build.VERSION.SDK_INT > 26) {
                tv_lte_rsrp.setText(ltex.getRsrp() + "");
            } else {
                tv_lte_rsrp.setText("-");
            }
        }
    }

    private void setNrData() {
        if (null == cellInfoNr) {
            return;
        }

        // On CellInfoNr, getCellIdentity and getCellSignalStrength are declared with the base
        // CellIdentity and CellSignalStrength types, so both results are cast to their NR
        // subclasses.
        CellIdentityNr nr = (CellIdentityNr) cellInfoNr.getCellIdentity();
        if (nr != null) {
            // MCC and MNC are read as strings here, so leading zeros are kept, unlike the int
            // getters used for the other technologies.
            String mcc = nr.getMccString();
            String mnc = nr.getMncString();
            tv_nr_operater.setText(mcc + " " + mnc + "\n" + CellinfoUtils.getOperaterByCode(mcc, mnc));
            tv_nr_tac.setText(nr.getTac() + "");

            if (Build.VERSION.SDK_INT > 24) {
                // The cell id view shows the NCI, and the earfcn view shows the NR-ARFCN.
                tv_nr_ci.setText(nr.getNci() + "");
                tv_nr_earfcn.setText(nr.getNrarfcn() + "");
            } else {
                tv_nr_ci.setText(nr.getNci() + "");
                tv_nr_earfcn.setText("-");
            }

            tv_nr_pci.setText(nr.getPci() + "");
        }
        CellSignalStrengthNr nrx = (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength();
        if (nrx != null) {
            if (Build.VERSION.SDK_INT > 26) {
                // The NR signal view shows SS-RSRP.
                tv_nr_rsrp.setText(nrx.getSsRsrp() + "");
            } else {
                tv_nr_rsrp.setText("-");
            }
        }
    }

    /**
     * The CDMA and GSM adapters are rebuilt on every refresh that reports such a cell, and their
     * boolean picks the source: false reads the CellInfo list, true reads the legacy
     * CdmaCell/GsmCell list. The WCDMA, LTE and NR adapters are created once over the same list
     * objects, which getCellInfoList clears and refills in place, so notifyDataSetChanged is
     * enough. Those lists must never be reassigned, or these adapters would keep showing the old
     * list. A type absent from a refresh still notifies its bound adapter, whose list was cleared.
     */
    private void setListViewDatas() {
        // The CellInfo list is checked first, so the legacy cdmaCells feed the list only when
        // getAllCellInfo had no CDMA cell.
        if (!cellInfoCdmaList.isEmpty()) {

            cellinfoCdmaAdapter = new CellinfoCdmaAdapter(cellInfoCdmaList, null, false, mContext);
            lv_cdma.setAdapter(cellinfoCdmaAdapter);
        } else if(!cdmaCells.isEmpty()){
            cellinfoCdmaAdapter = new CellinfoCdmaAdapter(null, cdmaCells, true, mContext);
            lv_cdma.setAdapter(cellinfoCdmaAdapter);
        } else if (cellinfoCdmaAdapter != null) {
            cellinfoCdmaAdapter.notifyDataSetChanged();
        }


        // Entered once cells of this type have appeared at least once; until then lv_wcdma has no
        // adapter.
        if (!cellInfoWcdmaList.isEmpty() || cellinfoWcdmaAdapter != null) {
            if (cellinfoWcdmaAdapter == null) {
                cellinfoWcdmaAdapter = new CellinfoWcdmaAdapter(cellInfoWcdmaList, mContext);
            } else {
                cellinfoWcdmaAdapter.notifyDataSetChanged();
            }
            // setAdapter runs on every refresh with the same adapter object, including right after
            // notifyDataSetChanged.
            lv_wcdma.setAdapter(cellinfoWcdmaAdapter);
        }

        if (!cellInfoLteList.isEmpty() || cellinfoLteAdapter != null) {
            if (cellinfoLteAdapter == null) {
                cellinfoLteAdapter = new CellinfoLteAdapter(cellInfoLteList, mContext);
            } else {
                cellinfoLteAdapter.notifyDataSetChanged();
            }
            lv_lte.setAdapter(cellinfoLteAdapter);
        }
        if (!cellInfoNrList.isEmpty() || cellinfoNrAdapter != null) {
            if (cellinfoNrAdapter == null) {
                cellinfoNrAdapter = new CellinfoNrAdapter(cellInfoNrList, mContext);
            } else {
                cellinfoNrAdapter.notifyDataSetChanged();
            }
            lv_nr.setAdapter(cellinfoNrAdapter);
        }


        // GSM follows the same order as CDMA: CellInfo cells first, then the legacy gsmCells.
        if (!cellInfoGsmList.isEmpty()) {
            cellinfoGsmAdapter = new CellinfoGsmAdapter(cellInfoGsmList, null, false, mContext);
            lv_gsm.setAdapter(cellinfoGsmAdapter);
        } else if (!gsmCells.isEmpty()) {
            cellinfoGsmAdapter = new CellinfoGsmAdapter(null, gsmCells, true, mContext);
            lv_gsm.setAdapter(cellinfoGsmAdapter);
        } else if (cellinfoGsmAdapter != null) {
            cellinfoGsmAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon closes this screen.
            case R.id.iv_back:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cancelling the timer stops further ticks, and LISTEN_NONE ends the listener
            // registration made in loadPhoneDatas.
            timer.cancel();
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
