package com.sollenia.cellmap.sydedex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sollenia.cellmap.sydedex.widget.cell.TableRow;
import com.sollenia.cellmap.sydedex.widget.cell.TableRowView;

import java.util.ArrayList;

/**
 * Shows the rows read from the spreadsheet, one TableRowView each. The selected row is drawn red.
 */
public class BatchQueryTableAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<TableRow> table;

	public BatchQueryTableAdapter(Context context, ArrayList<TableRow> table) {
		this.context = context;
		this.table = table;
	}

	@Override
	public int getCount() {
		return table.size();
	}

	@Override
	public Object getItem(int position) {
		return table.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new TableRowView(context, table.get(position));
	}

	/**
	 * Moves the selection from prevSelect (-1 when none) to position and redraws the list. The
	 * row view and the list are not needed for that.
	 */
	public void selectRow(int prevSelect, int position, View view, ListView listView) {
		if (prevSelect >= 0) {
			table.get(prevSelect).select = false;
		}
		table.get(position).select = true;
		notifyDataSetChanged();
	}
}
