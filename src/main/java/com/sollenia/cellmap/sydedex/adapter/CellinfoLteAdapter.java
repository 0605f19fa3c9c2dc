/*
 * Supplies an adapter view with LTE cell rows, one per CellInfoLte entry, showing EARFCN, PCI,
 * TAC, cell identity and RSRP. Each getView call reuses a recycled row through a ViewHolder stored
 * in the view tag, fills the identity cells and then the signal cell, and catches any exception
 * thrown while reading a cell.
 */
package com.sollenia.cellmap.sydedex.adapter;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollenia.cellmap.sydedex.R;

import java.util.List;

/**
 * [点击扫描] 列表适配器(Lte);
 */
public class CellinfoLteAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;

    private List<CellInfoLte> list;
    private Context context;

    public CellinfoLteAdapter(List<CellInfoLte> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null from construction; there is no empty fallback.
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
        // Built lazily from the stored context on the first call and reused for every later row.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }

        ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_lte,viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.tv_earfcn = view.findViewById(R.id.tv_earfcn);
            viewHolder.tv_pci = view.findViewById(R.id.tv_pci);
            viewHolder.tv_tac = view.findViewById(R.id.tv_tac);
            viewHolder.tv_ci = view.findViewById(R.id.tv_ci);
            viewHolder.tv_rsrp = view.findViewById(R.id.tv_rsrp);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A thrown exception is printed and the row is still returned. Cells not reached, or
        // skipped because the identity or strength is null, keep the text a recycled view already
        // showed.
        try {
            CellInfoLte cellInfoLte = list.get(i);

            if (cellInfoLte != null) {
                CellIdentityLte cellIdentity = cellInfoLte.getCellIdentity();
                if (cellIdentity != null) {
                    // EARFCN is read only when SDK_INT exceeds 24, so API 24 shows a dash and API
                    // 25 shows the value.
                    if(Build.VERSION.SDK_INT > 24){
                        viewHolder.tv_earfcn.setText(cellIdentity.getEarfcn()+"");
                    }else{
                        viewHolder.tv_earfcn.setText("-");
                    }

                    viewHolder.tv_pci.setText(cellIdentity.getPci()+"");
                    viewHolder.tv_tac.setText(cellIdentity.getTac()+"");
                    viewHolder.tv_ci.setText(cellIdentity.getCi()+"");

                }

                CellSignalStrengthLte cellSignalStrength = cellInfoLte.getCellSignalStrength();
                if (cellSignalStrength != null) {
                    // RSRP has a stricter test: it is read only above 26, so API 26 shows a dash
                    // while API 27 shows getRsrp().
                    if(Build.VERSION.SDK_INT > 26){
                        viewHolder.tv_rsrp.setText(cellSignalStrength.getRsrp()+"");
                    }else{
                        viewHolder.tv_rsrp.setText("-");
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
         * (Evolved)Absolute Rf Channel Number
         */
        TextView tv_earfcn;
        /**
         * Physical Cell Identity
         */
        TextView tv_pci;
        /**
         * Tracking Area Code
         */
        TextView tv_tac;
        /**
         * Cell Identity
         */
        TextView tv_ci;
        /**
         * Reference Signal Receive Power
         */
        TextView tv_rsrp;

    }
}
