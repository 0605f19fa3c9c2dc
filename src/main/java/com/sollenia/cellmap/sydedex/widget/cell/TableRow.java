package com.sollenia.cellmap.sydedex.widget.cell;

/**
 * 表格的一行，由 TableRowView 画出；select 为 true 时该行文字单元格显示为红底。
 */
public class TableRow {

	private TableCell[] cell;
	public boolean select;

	public TableRow(TableCell[] cell) {
		this.cell = cell;
	}

	public int getSize() {
		return cell.length;
	}

	// 没有内容的单元格为 null
	public TableCell getCellValue(int index) {
		return cell[index];
	}
}
