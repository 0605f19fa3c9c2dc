/*
 * Reads one sheet of an Apache POI workbook on its own thread into a list of TableRow objects and
 * posts that list through the given Handler as msg.obj. The first entry is a header row labelled
 * "列0", "列1" and so on, with one label per physical cell of sheet row 0. Each header cell is sized
 * from the screen width and that column's content length. Data rows follow, each holding columnNum
 * cells. The workbook is closed once reading ends, and the message is still sent with an empty or
 * partial list when the workbook or sheet is null or reading fails.
 */
package com.sollenia.cellmap.sydedex.xls;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;

import com.sollenia.cellmap.sydedex.util.AppUtils;
import com.sollenia.cellmap.sydedex.widget.cell.TableCell;
import com.sollenia.cellmap.sydedex.widget.cell.TableRow;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ReadXlsThread extends Thread {

	private Handler handler;
	private Workbook workbook = null;
	private Sheet sheet = null;
	private Activity mContext;
	
	private ArrayList<TableRow> table;

	public ReadXlsThread(Workbook workbook, Sheet sheet, Handler handler,Activity context) {
		this.workbook = workbook;
		this.sheet = sheet;
		this.handler = handler;
		this.mContext = context;
		
		table = new ArrayList<TableRow>();
	}

	public void run() 
	{
		Looper.prepare();
		 if (workbook != null && sheet != null) 
		 {
			 try 
			 {
				Row firstrow = sheet.getRow(0);
				 int columnNum=firstrow.getPhysicalNumberOfCells();
				sheet.getLastRowNum();
					
			    TableCell[] titles =new TableCell[columnNum];
			    
			    DisplayMetrics dm = new DisplayMetrics();
				mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels/titles.length;
				
				int[] columnLengths = AppUtils.get_column_length(sheet,columnNum);
				
				for(int i=0;i<titles.length;i++)
				{
					
					// Example: a 1080-pixel-wide screen with 4 columns gives 270, and a column
					// length of 5 adds 80, for 350 pixels.
					int cell_width =width+columnLengths[i]*16;
					titles[i]=new TableCell("列"+i,cell_width,LayoutParams.WRAP_CONTENT,2);
					
				}
				  table.add(new TableRow(titles));
				  
				  int emptyRows=0;
					// every row up to the last, a missing one as an empty row, so list position N stays sheet row N-1
					for (int r = 0; r <= sheet.getLastRowNum(); r++) {
						Row row = sheet.getRow(r);
						
						int columns = 0;
						// Sized from the header row, so a row with more cells than row 0 throws on
						// the extra index; the inner catch keeps the cells filled so far, and
						// slots never reached stay null.
						TableCell[] cells=new TableCell[columnNum];
						int row_len=0;
						try 
						{
							
							// by column position, so a missing cell shows empty and later values keep their columns
							for (; row != null && columns < row.getLastCellNum(); columns++) {
								Cell cell = row.getCell(columns);
								String data=cell == null ? "" : AppUtils.getCellValue(cell);				
								cells[columns]=new TableCell(data,titles[columns].width,LayoutParams.WRAP_CONTENT,0);
								
								if(!TextUtils.isEmpty(data))
								  row_len+=data.length();
							}
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
						
						// stop adding rows after a run of six blank rows
						if(row_len>0)
						  emptyRows=0;
						else
						  emptyRows++;
						
						// Example: in a run of blank rows the first five are added and the sixth
						// onward are dropped, until a row with text sets emptyRows back to 0.
						if(emptyRows<6)
						   table.add( new TableRow(cells));
					}
					
					
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		   finally
			{
		      if (workbook != null) {
				try {
					workbook.close();

				} catch (IOException e) {

					e.printStackTrace();
				}
				}
			}
		 }
		
		
		// Placed after the workbook check so the handler gets a reply even for a null workbook or
		// sheet.
		Message msg=handler.obtainMessage();
		msg.obj=table;
			
		handler.sendMessage(msg);
	}

}
