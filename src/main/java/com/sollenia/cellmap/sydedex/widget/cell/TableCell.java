/*
 * Mutable holder for one table cell's value, size and display type, with no checks on any field.
 */
package com.sollenia.cellmap.sydedex.widget.cell;

/**
 * 表格的一个单元格。type：0 文字（黑底白字，选中行为红底），1 图片（value 为资源 id），2 表头（白底黑字）。
 */
public class TableCell {

	public Object value;
	public int width;
	public int height;
	public int type;

	public TableCell(Object value, int width, int height, int type) {
		this.value = value;
		this.width = width;
		this.height = height;
		this.type = type;
	}
}
