/*
 * Supplies an adapter view with WCDMA cell rows from CellInfoWcdma objects, showing UARFCN,
 * primary scrambling code, LAC, CID and the signal level in dBm. getView recycles rows through a
 * ViewHolder in the view tag and fills the identity cells, then the signal cell. It catches any
 * exception while reading a cell, so a failed read still returns the row.
 */
package com.sollenia.cellmap.sydedex.adapter;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthWcdma;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollenia.cellmap.sydedex.R;

import java.util.List;

/**
 * [点击扫描] 列表适配器(Wcdma);
 */
public class CellinfoWcdmaAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;

    private List<CellInfoWcdma> list;
    private Context context;

    public CellinfoWcdmaAdapter(List<CellInfoWcdma> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // There is no null fallback: the list given to the constructor must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Created lazily from the stored context for the first row, then reused.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }

        ViewHolder viewHolder;
        if (view == null) {
            // Only a fresh row pays for inflation and the five lookups. Recycled rows recover the
            // holder from the tag set here.
            view = mInflater.inflate(R.layout.list_item_wcdma,viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.tv_uarfcn = view.findViewById(R.id.tv_uarfcn);
            viewHolder.tv_psc = view.findViewById(R.id.tv_psc);
            viewHolder.tv_lac = view.findViewById(R.id.tv_lac);
            viewHolder.tv_cid = view.findViewById(R.id.tv_cid);
            viewHolder.tv_rscp = view.findViewById(R.id.tv_rscp);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // On an exception, or when the identity or strength is null, the cells not written keep
        // whatever a recycled view showed before.
        try {
            CellInfoWcdma cellInfoWcdma = list.get(i);

            if (cellInfoWcdma != null) {
                CellIdentityWcdma cellIdentity = cellInfoWcdma.getCellIdentity();
                if (cellIdentity != null) {
                    // UARFCN is read only when SDK_INT exceeds 24: API 24 gives a dash and API 25
                    // gives the value.
                    if(Build.VERSION.SDK_INT > 24){
                        viewHolder.tv_uarfcn.setText(cellIdentity.getUarfcn()+"");
                    }else{
                        viewHolder.tv_uarfcn.setText("-");
                    }
                    viewHolder.tv_psc.setText(cellIdentity.getPsc()+"");
                    viewHolder.tv_lac.setText(cellIdentity.getLac()+"");
                    viewHolder.tv_cid.setText(cellIdentity.getCid()+"");
                }

                CellSignalStrengthWcdma cellSignalStrength = cellInfoWcdma.getCellSignalStrength();
                if (cellSignalStrength != null) {
                    // The RSCP cell is filled from getDbm(), the strength in dBm.
                    viewHolder.tv_rscp.setText(cellSignalStrength.getDbm()+"");
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    private final class ViewHolder{
        /**
         * (UMTS Absolute RF Channel Number)
         */
        TextView tv_uarfcn;
        /**
         * (Primary scrambling code)
         */
        TextView tv_psc;
        /**
         * 位置区码
         */
        TextView tv_lac;
        /**
         * 基站识别ID
         */
        TextView tv_cid;
        /**
         * (Reference Signal Code Power)
         */
        TextView tv_rscp;

    }
}
