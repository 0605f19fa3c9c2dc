/*
 * Builds one horizontal row of table cells from a TableRow. Each cell gets a view chosen by its
 * type code and sized from the cell's width and height.
 */
package com.sollenia.cellmap.sydedex.widget.cell;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TableRowView extends LinearLayout {

	public TableRowView(Context context, TableRow row) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < row.getSize(); i++) {
			TableCell tableCell = row.getCellValue(i);
			// Null cells are skipped without leaving a gap, so the cells after them shift left.
			if (tableCell == null){
				continue;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tableCell.width, tableCell.height);
			// The 1-pixel right and bottom margins let the white row background set at the end
			// show through as grid lines.
			params.setMargins(0, 0, 1, 1);
			// text cell
			if (tableCell.type == 0) {
				TextView txtCell = new TextView(context);
				txtCell.setLines(1);
				txtCell.setGravity(Gravity.CENTER);
				// Text cells in a selected row get a red background; all other type 0 cells are
				// black.
				if(row.select ){
					txtCell.setBackgroundColor(Color.RED);
				}else{
					txtCell.setBackgroundColor(Color.BLACK);
				}
				txtCell.setTextColor(Color.WHITE);
				txtCell.setText(String.valueOf(tableCell.value));
				this.addView(txtCell,params);
			// image cell
			}else if (tableCell.type == 1) {
				ImageView imgCell = new ImageView(context);
				imgCell.setBackgroundColor(Color.BLACK);
				// The value must be an Integer drawable resource ID; any other type throws
				// ClassCastException.
				imgCell.setImageResource((Integer) tableCell.value);
				this.addView(imgCell,params);
			// text cell, black on white
			}else if(tableCell.type == 2){
				TextView txtCell = new TextView(context);
				txtCell.setLines(1);
				txtCell.setGravity(Gravity.CENTER);
				txtCell.setBackgroundColor(Color.WHITE);
				txtCell.setTextColor(Color.BLACK);
				txtCell.setText(String.valueOf(tableCell.value));
				this.addView(txtCell,params);
			}
		}
		this.setBackgroundColor(Color.WHITE);
	}

}
