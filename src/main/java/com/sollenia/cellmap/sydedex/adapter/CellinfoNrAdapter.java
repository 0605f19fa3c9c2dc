/*
 * Supplies an adapter view with 5G NR cell rows from CellInfoNr objects, filling the NR ARFCN,
 * PCI, TAC, NCI and SS-RSRP cells of each row. getView recycles rows through a ViewHolder in the
 * view tag. It casts the general identity and signal objects that CellInfoNr returns to their NR
 * types, and catches any exception while reading a cell so the row is still returned.
 */
package com.sollenia.cellmap.sydedex.adapter;

import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrengthNr;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollenia.cellmap.sydedex.R;

import java.util.List;

/**
 * [点击扫描] 列表适配器(Nr);
 */
public class CellinfoNrAdapter extends BaseAdapter {
    /**
     * Shows one row per CellInfoNr, reusing the LTE field names for ARFCN, PCI, TAC, NCI and
     * SS-RSRP.
     */
    private LayoutInflater mInflater = null;

    /**
     * Read without a null check by getCount, getItem and getView, so it must be given a list at
     * construction.
     */
    private List<CellInfoNr> list;
    private Context context;

    public CellinfoNrAdapter(List<CellInfoNr> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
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
        // Created on the first getView call from the stored context and kept for all later rows.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }

        ViewHolder viewHolder;
        if (view == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params and
            // leaves attaching the row to the adapter view.
            view = mInflater.inflate(R.layout.list_item_nr,viewGroup,false);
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

        try {
            CellInfoNr cellInfoNr = list.get(i);

            if (cellInfoNr != null) {
                // getCellIdentity() on CellInfoNr is typed as the general CellIdentity, so this
                // cast is what gives access to getNrarfcn and getNci.
                CellIdentityNr cellIdentity = (CellIdentityNr) cellInfoNr.getCellIdentity();
                if (cellIdentity != null) {
                    // The NR ARFCN is shown only when SDK_INT exceeds 26; otherwise the cell shows
                    // a dash. On a null identity or strength, the skipped cells keep a recycled
                    // view's old text.
                    if(Build.VERSION.SDK_INT > 26){
                        viewHolder.tv_earfcn.setText(cellIdentity.getNrarfcn()+"");
                    }else{
                        viewHolder.tv_earfcn.setText("-");
                    }
                    viewHolder.tv_pci.setText(cellIdentity.getPci()+"");
                    viewHolder.tv_tac.setText(cellIdentity.getTac()+"");
                    // getNci returns a long, and appending an empty string turns it into its
                    // decimal text.
                    viewHolder.tv_ci.setText(cellIdentity.getNci()+"");

                }

                // The cast to CellSignalStrengthNr is needed to reach getSsRsrp.
                CellSignalStrengthNr cellSignalStrength = (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength();
                if (cellSignalStrength != null) {
                    if(Build.VERSION.SDK_INT > 26){
                        viewHolder.tv_rsrp.setText(cellSignalStrength.getSsRsrp()+"");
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
         * NR ARFCN(NR Absolute Radio-Frequency Channel Number)
         */
        TextView tv_earfcn;
        /**
         * 物理小区ID(Physical Cell Identifier)
         */
        TextView tv_pci;
        /**
         * NR 5G小区跟踪区码
         */
        TextView tv_tac;
        /**
         * NR 小区全局识别码
         */
        TextView tv_ci;
        /**
         * (SS Reference Signal Received Power)
         */
        TextView tv_rsrp;

    }
}
