/*
 * Supplies an adapter view with CDMA cell rows showing network id, base station id, system id and
 * signal strength. The isOld flag given to the constructor picks the source: CdmaCell objects from
 * list2, or CellInfoCdma objects from list. getCount, getItem and getView all branch on that same
 * flag, so the count and the rows come from one list. Row views are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.sollenia.cellmap.sydedex.adapter;

import android.content.Context;
import android.telephony.CellIdentityCdma;
import android.telephony.CellInfoCdma;
import android.telephony.CellSignalStrengthCdma;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollenia.cellmap.sydedex.R;
import com.sollenia.cellmap.sydedex.bean.cellinfo.CdmaCell;

import java.util.List;

/**
 * [点击扫描] 列表适配器(cdma);
 */
public class CellinfoCdmaAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;

    private List<CellInfoCdma> list;
    private List<CdmaCell> list2;
    /**
     * Fixed at construction; only the list it selects is ever read.
     */
    private boolean isOld = false;
    private Context context;

    public CellinfoCdmaAdapter(List<CellInfoCdma> list,List<CdmaCell> list2,boolean isOld, Context context) {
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
        // The inflater is created lazily from the stored context on the first getView call and
        // reused afterwards.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(context);
        }

        ViewHolder viewHolder;
        if (view == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params and
            // leaves attaching the row to the adapter view.
            view = mInflater.inflate(R.layout.list_item_cdma,viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.tv_nid = view.findViewById(R.id.tv_nid);
            viewHolder.tv_bid = view.findViewById(R.id.tv_bid);
            viewHolder.tv_sid = view.findViewById(R.id.tv_sid);
            viewHolder.tv_rssi = view.findViewById(R.id.tv_rssi);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Any exception while reading a cell is printed and the row is still returned. Fields not
        // reached, or skipped because of a null entry, identity or strength, keep whatever text a
        // recycled view already held.
        try {
            if(isOld){
                CdmaCell cdmaCell = list2.get(i);
                if (cdmaCell != null) {
                    viewHolder.tv_nid.setText(cdmaCell.networkId+"");
                    viewHolder.tv_bid.setText(cdmaCell.stationId+"");
                    viewHolder.tv_sid.setText(cdmaCell.systemId+"");

                    // In the isOld branch the CdmaCell signal field fills the RSSI cell; in the
                    // other branch that cell gets getCdmaDbm().
                    viewHolder.tv_rssi.setText(cdmaCell.signal+"");
                }
            }else{
                CellInfoCdma cellInfoCdma = list.get(i);

                if (cellInfoCdma != null) {
                    CellIdentityCdma cellIdentity = cellInfoCdma.getCellIdentity();
                    if (cellIdentity != null) {
                        viewHolder.tv_nid.setText(cellIdentity.getNetworkId()+"");
                        viewHolder.tv_bid.setText(cellIdentity.getBasestationId()+"");
                        viewHolder.tv_sid.setText(cellIdentity.getSystemId()+"");
                    }

                    CellSignalStrengthCdma cellSignalStrength = cellInfoCdma.getCellSignalStrength();
                    if (cellSignalStrength != null) {
                        viewHolder.tv_rssi.setText(cellSignalStrength.getCdmaDbm()+"");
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
         *  NID
         */
        TextView tv_nid;
        /**
         *  BID
         */
        TextView tv_bid;
        /**
         *  SID
         */
        TextView tv_sid;
        /**
         *  RSSI
         */
        TextView tv_rssi;

    }
}
