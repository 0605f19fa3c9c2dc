/*
 * Supplies an adapter view with GSM cell rows showing ARFCN, BSIC, LAC, CID and received level.
 * When isOld is set, rows come from GsmCell objects in list2, which provide only LAC and CID.
 * Otherwise they come from CellInfoGsm objects in list. getCount, getItem and getView all read the
 * same flag, so the count and the rows stay on one list. Row views are recycled through a
 * ViewHolder held in the view tag.
 */
package com.sollenia.cellmap.sydedex.adapter;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthGsm;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.sydedex.bean.cellinfo.GsmCell;

import java.util.List;

/**
 * [点击扫描] 列表适配器(gsm);
 */
public class CellinfoGsmAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;

    private List<CellInfoGsm> list;
    private List<GsmCell> list2;
    /**
     * Chosen once in the constructor; only the list it selects is read.
     */
    private boolean isOld = false;
    private Context context;

    public CellinfoGsmAdapter(List<CellInfoGsm> list,List<GsmCell> list2,boolean isOld, Context context) {
        this.list = list;
        this.list2 = list2;
        this.isOld = isOld;
        this.context = context;
    }

    @Override
    public int getCount() {
        return isOld ? list2.size():list.size();
    }

    @Override
    public Object getItem(int i) {
        return isOld ? list2.get(i) : list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Created lazily from the stored context for the first row and kept for later rows.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }

        ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_gsm,viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.tv_arfcn = view.findViewById(R.id.tv_arfcn);
            viewHolder.tv_bsic = view.findViewById(R.id.tv_bsic);
            viewHolder.tv_lac = view.findViewById(R.id.tv_lac);
            viewHolder.tv_cid = view.findViewById(R.id.tv_cid);
            viewHolder.tv_rxlev = view.findViewById(R.id.tv_rxlev);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        try {
            if(isOld){

                // This branch has no null check, so a null entry throws here, the exception is
                // caught below, and the row's text stays as it was.
                GsmCell gsmCell = list2.get(i);

                viewHolder.tv_lac.setText(gsmCell.lac+"");
                viewHolder.tv_cid.setText(gsmCell.cid+"");

                // GsmCell carries no BSIC or ARFCN, so both cells show a dash. The received-level
                // cell is not written in this branch and keeps any text from a recycled view.
                viewHolder.tv_bsic.setText("-");
                viewHolder.tv_arfcn.setText("-");

            }else{
                CellInfoGsm cellInfoGsm = list.get(i);

                if (cellInfoGsm != null) {
                    CellIdentityGsm cellIdentity = cellInfoGsm.getCellIdentity();
                    if (cellIdentity != null) {
                        viewHolder.tv_lac.setText(cellIdentity.getLac()+"");
                        viewHolder.tv_cid.setText(cellIdentity.getCid()+"");

                        // BSIC and ARFCN are read only when SDK_INT is above 24. On API 24 the
                        // test 24 > 24 is false and both cells show a dash; on API 25 they show
                        // the identity's values.
                        if(Build.VERSION.SDK_INT > 24){
                            viewHolder.tv_bsic.setText(cellIdentity.getBsic()+"");
                            viewHolder.tv_arfcn.setText(cellIdentity.getArfcn()+"");
                        }else{
                            viewHolder.tv_bsic.setText("-");
                            viewHolder.tv_arfcn.setText("-");
                        }

                    }

                    CellSignalStrengthGsm cellSignalStrength = cellInfoGsm.getCellSignalStrength();
                    if (cellSignalStrength != null) {
                        // The received-level cell shows the strength in dBm as returned by
                        // getDbm().
                        viewHolder.tv_rxlev.setText(cellSignalStrength.getDbm()+"");
                    }
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    private final class ViewHolder{
        /**
         * 绝对频点号
         */
        TextView tv_arfcn;
        /**
         * 基站识别码
         */
        TextView tv_bsic;
        /**
         * 位置区码
         */
        TextView tv_lac;
        /**
         * 基站识别ID
         */
        TextView tv_cid;
        /**
         * 接收电平
         */
        TextView tv_rxlev;

    }
}
