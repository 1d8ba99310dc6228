/*
 * Loads a working-day calendar from an Excel workbook and answers working-time questions over it.
 * The constructor runs load(), which reads each sheet from its third row into an ordered list of
 * WFCalendarDay records and a map of rest days. The query methods find rows by yyyy-MM-dd date in
 * that list and walk the indices between them, so their results assume the rows are in date order.
 * Per-day millisecond totals come from WFCalendarDay.getWorkTime. The static main writes a year
 * sheet in the same column layout that load() reads.
 */
package org.telnotro.module.wf.engine.core.monitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.telnotro.WDK;

public class WFCalendar implements Serializable, Cloneable{
	private static final long serialVersionUID = -6097673946302867441L;
	
	private String dirPath; //xls文件的路径
	private String fileName; //xls的文件名称
	/**
	 * Filled once by load(), in sheet order and then row order; each query scans it from the
	 * start.
	 */
	private ArrayList<WFCalendarDay> totalDays; //所有日期的记录
	private HashMap<String, WFCalendarDay> restDays; //休息的日期
	
	/**
	 * A missing or unreadable file leaves the list empty, and then every query returns 0, false or
	 * an empty string.
	 */
	public WFCalendar(String dirPath, String fileName){
		this.dirPath = dirPath;
		this.fileName = fileName;
		this.totalDays = new ArrayList<WFCalendarDay>();
		this.restDays = new HashMap<String, WFCalendarDay>();
		
		//load
		load();
	}
	
	/**
	 * 获取总工作时间
	 */
	public long getWorkTime(String begintime,String endtime){ //begintime2016-08-05 00:00:00 endtime=2016-08-07 00:00:00
		
		// Arguments are yyyy-MM-dd HH:mm:ss, so text order is time order; a reversed range gives 0
		// ms.
		if(endtime.compareTo(begintime)<0) return 0;
		
		String[] beginarr = begintime.split(" ");
		String[] endarr = endtime.split(" ");
		String startYMD = beginarr[0]; //开始的年月日
		String startHMS = beginarr[1]; //开始的时分秒
		String endYMD = endarr[0]; //结束的年月日
		String endHMSD = endarr[1]; //结束的时分秒
		
		//查找到开始和结束的记录在总对象中的位置
		int pos_start = -1;
		int pos_current = -1;
		// There is no break, so with duplicate dates the last matching row wins. A start date not
		// in the calendar is replaced by the first row, but an end date not in it leaves
		// pos_current at -1 and the sum stays 0.
		for(int i=0;i<totalDays.size();i++){
			WFCalendarDay wcd = totalDays.get(i);
			if(wcd.getDate().equals(startYMD)){
				pos_start = i;
			}
			if(wcd.getDate().equals(endYMD)){
				pos_current = i;
			}
		}
		if(pos_start < 0) pos_start=0;
		
		long total = 0L;
		// Each non-rest row adds the shift time inside the part of the window that falls on its
		// date. Example with shifts 07:30-12:00 and 13:00-18:00 and weekend rest rows: 2016-08-05
		// 16:00:00 to 2016-08-08 09:00:00 adds 2 h on Friday and 1.5 h on Monday, 12,600,000 ms in
		// all.
		for(int i=pos_start;i<=pos_current;i++){
			WFCalendarDay wcd = totalDays.get(i);
			if(!wcd.isRest()){
				if(wcd.getDate().equals(startYMD) && wcd.getDate().equals(endYMD)){ //同一天
					total += wcd.getWorkTime(startHMS, endHMSD);
				}else if(wcd.getDate().equals(startYMD)){ //开始时间的计算
					total += wcd.getWorkTime(startHMS, "23:59:59");
				}else if(wcd.getDate().equals(endYMD)){ //结束时间的计算
					total += wcd.getWorkTime("00:00:00", endHMSD);
				}else{
					total += wcd.getWorkTime();
				}
			}
		}
		
		return total;
	}
	
	/**
	 * 判断某个时间是否是工作时间
	 */
	public boolean isWorkTime(String dt) { //dt = datetime 传过来的参数 2016-08-26 00:00:00
		boolean isWork = false;
		
		String[] arr = dt.split(" ");
		String dateYMD = arr[0];
		
		WFCalendarDay wfcd = null;
		// The first matching row is used, while the range methods keep the last match; a date not
		// in the calendar is never working time.
		for(WFCalendarDay w:totalDays){
			if(w.getDate().equals(dateYMD)){
				wfcd = w;
				break;
			}
		}
		if(wfcd==null) {
			isWork = false;
		}else{
			if(wfcd.isRest()){
				isWork = false;
			}else{
				// The time of day (HH:mm) must lie within a shift, its end minute included.
				String hm = arr[1].substring(0, 5);
				// Example with 07:30-12:00 and 13:00-18:00: 12:00 and 13:00 count, but 12:30 and
				// 18:01 do not. dt needs at least HH:mm after the space, and the text comparison
				// needs zero-padded bounds.
				isWork = (hm.compareTo(wfcd.getAmStart()) >= 0 && hm.compareTo(wfcd.getAmEnd()) <= 0)
						|| (hm.compareTo(wfcd.getPmStart()) >= 0 && hm.compareTo(wfcd.getPmEnd()) <= 0);
			}
		}
		
		return isWork;
	}
	
	/**
	 * 计算从开始到当前时间之间所过去的天数
	 */
	public int getPastDays(String startdt,String currentdt){
		int nDays = 0;
		String[] startArr = startdt.split(" ");
		String startYMD = startArr[0];
		String[] currentArr = currentdt.split(" ");
		String currentYMD = currentArr[0];
		//查找到开始和结束的记录在总对象中的位置
		int pos_start = -1;
		int pos_current = -1;
		for(int i=0;i<totalDays.size();i++){
			WFCalendarDay wcd = totalDays.get(i);
			if(wcd.getDate().equals(startYMD)){
				pos_start = i;
			}
			if(wcd.getDate().equals(currentYMD)){
				pos_current = i;
			}
		}
		if(pos_start < 0) pos_start=0;
		
		// Counts non-rest rows from the start date inclusive up to the current date exclusive. For
		// example, Monday to Wednesday with no rest rows gives 2, and a current date not in the
		// calendar gives 0.
		for(int i=pos_start;i<pos_current;i++){
			WFCalendarDay wcd = totalDays.get(i);
			if(!wcd.isRest()){
				nDays++;
			}
		}
		
		return nDays;
	}
	
	/**
	 * 根据开始时间和天数计算结束时间
	 */
	public String getEndDate(Date d, int days) {
		String str = "";
		
		int leftDays = (int) Math.ceil(days);
		boolean isStart = false;
		String currDate = WDK.getDateTime(d, "yyyy-MM-dd");
		WFCalendarDay wfcd = null;
		// Each row after d's row uses up one day unless it is a rest row. Example: d is Friday
		// 2016-08-05, days is 2 and the weekend rows are rest. Monday leaves 1, and Tuesday leaves
		// 0 and is returned. With days of 0 or less, the else branch breaks on the row after d, so
		// that row's date is returned.
		for(int i=0;i<totalDays.size();i++){
			wfcd = totalDays.get(i);
			if(isStart){
				if(leftDays > 0){
					if(!wfcd.isRest()){
						leftDays--;
					}
					// The loop stops on the last counted day, which is the returned date.
					if(leftDays == 0){
						break;
					}
				}else{
					break;
				}
			}
			if(wfcd.getDate().equals(currDate)){
				isStart = true;
			}
		}
		
		// If d is not in the calendar (or the calendar is empty) this gives ""; if the list runs
		// out first, the last row's date.
		str = isStart ? wfcd.getDate() : "";
		return str;
	}
	
	public static void main11(String[] args) {
		String dirPath = "E:/Workspaces/tiegcfg/resource/wf/calendar";
		String fileName = "default.xls";
		File f = new File(dirPath+"/"+fileName);
	}
	
	/**
	 * xls文件生成器
	 */
	public static void main(String[] args) {
		// Opens the existing workbook, writes a copy of it into the same file and appends a sheet
		// named after the year. Each day of that year gets one row: week label, y/M/d date, two
		// shift ranges, and empty rest-type and remark cells.
		WritableWorkbook wwb = null;
		OutputStream os = null;
		Workbook src = null;
		String dirPath = "E:/Workspaces/tiegcfg/resource/wf/calendar";
		String fileName = "default.xls";
		try {
			File f = new File(dirPath+"/"+fileName);
			if(!f.exists()){
				f.createNewFile();
			}
			src = Workbook.getWorkbook(f);
			os = new FileOutputStream(f);
			//创建可写工作薄对象
			wwb = Workbook.createWorkbook(f, src);
			
			//日历对象
			//星期一为每周第一天，第一周最少需要2天
			Calendar gregorianCalendar = new GregorianCalendar();
			gregorianCalendar.setFirstDayOfWeek(Calendar.MONDAY);
			gregorianCalendar.setMinimalDaysInFirstWeek(2);
			//设置到第2016年1w开始循环
			int numWeekofYear = 1;
			int year = 2016;
			
			gregorianCalendar.set(Calendar.YEAR,year);
			gregorianCalendar.set(Calendar.WEEK_OF_YEAR,numWeekofYear);
			
			//在工作簿中创建工作表，已有sheet数目 + 创建2016年的sheet
			WritableSheet ws = wwb.createSheet(year+"",src.getNumberOfSheets());
			//调整字段列的宽度
			ws.setColumnView(0, 13);
			ws.setColumnView(1, 14);
			ws.setColumnView(2, 15);
			ws.setColumnView(3, 15);
			ws.setColumnView(4, 13);
			ws.setColumnView(5, 13);
			
			//通过WritableCellFormat定义表格处理样式
			//通过BorderLineStyle将边框设置为细线条
			int shift = 2; //行偏移
			int lastWeek = 1; //前一周
			int i = 0; //当前行
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"),
		            12, WritableFont.NO_BOLD, true); 
			WritableCellFormat wcf = new WritableCellFormat(wf);
			wcf.setBorder(Border.ALL, BorderLineStyle.THIN);
			//逐天循环该年的所有日期
			int j =0; //总天数
			while(true){
				int currentYear = gregorianCalendar.get(GregorianCalendar.YEAR);
				if(currentYear == year){
					if(i==1){ 
						System.out.println("第1周");
						Label label = new Label(0, 0+shift, "第"+lastWeek+"周");
						label.setCellFormat(wcf);
						ws.addCell(label);
					}
					
					// A new week puts its label on the current row and merges column 0 over up to
					// seven rows above. Example: if week 1 held 3 rows, the next Monday comes at i
					// = 3, start = -4 is clamped to 0, and rows shift to shift+2 are merged.
					if(gregorianCalendar.get(GregorianCalendar.WEEK_OF_YEAR)>(lastWeek)){
						lastWeek++;
						System.out.println("第"+lastWeek+"周");
						Label label = new Label(0, i+shift, "第"+lastWeek+"周");
						label.setCellFormat(wcf);
						ws.addCell(label);
						
						int start = i-7;
						if(start<0) start=0;
						ws.mergeCells(0, start+shift, 0, (shift+i-1));
					}else{
						Label label = new Label(0, i+shift,"");
						label.setCellFormat(wcf);
						ws.addCell(label);
					}
					
					System.out.println(gregorianCalendar.get(GregorianCalendar.DAY_OF_MONTH)+"-"+(gregorianCalendar.get(GregorianCalendar.MONTH)+1)+"-"+gregorianCalendar.get(GregorianCalendar.YEAR));
					
					Label label = new Label(1, i+shift, gregorianCalendar.get(GregorianCalendar.YEAR)+"/"+(gregorianCalendar.get(GregorianCalendar.MONTH)+1)+"/"+gregorianCalendar.get(GregorianCalendar.DAY_OF_MONTH));
					label.setCellFormat(wcf);
					ws.addCell(label);
					
					// Every generated row gets the same shifts and an empty column 4, so load()
					// reads all of them as working days until rest types are filled in.
					Label label2 = new Label(2, i+shift, "07:30-12:00");
					label2.setCellFormat(wcf);
					ws.addCell(label2);
					
					Label label3 = new Label(3, i+shift, "13:00-18:00");
					label3.setCellFormat(wcf);
					ws.addCell(label3);
					
					Label label4 = new Label(4, i+shift, "");
					label4.setCellFormat(wcf);
					ws.addCell(label4);
					
					Label label5 = new Label(5, i+shift, "");
					label5.setCellFormat(wcf);
					ws.addCell(label5);
					i++;
				}
				
				gregorianCalendar.add(Calendar.DAY_OF_WEEK,1);
				
				int yearNow = gregorianCalendar.get(GregorianCalendar.YEAR);
				int weekOfYear = gregorianCalendar.get(GregorianCalendar.WEEK_OF_YEAR);
				// Next-year days still numbered week 1 keep the loop running without adding rows;
				// the first next-year day in a later week ends it.
				if(weekOfYear > 1 && yearNow != year) {
					//进入下一年了，退出循环
					break;
				}
				j++;
				
				
			}
			//写入数据并关闭文件
			wwb.write();
			os.flush();
			
		} catch (Exception e) {
		} finally{
			try {
				if(wwb!=null) wwb.close();
				if(src!=null) src.close();
				if(os!=null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (WriteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A row with a blank column 2 is skipped, and a blank column 0 keeps the previous week number,
	 * so only the first row of each week needs a label. Any exception stops loading but keeps the
	 * rows already added. A data row before any week label fails the integer parse and stops the
	 * load that way.
	 */
	private void load() {
		Workbook book = null;
		try{
			//读取xls文件
			File f = new File(dirPath+"/"+fileName);
			book  = Workbook.getWorkbook(f); //加载excel
			Sheet[] sheets = book.getSheets(); //获得所有的sheet
			
			for(int i=0;i<sheets.length;i++){
				Sheet sheet = sheets[i];
				sheet.getColumns();
				int lenRows = sheet.getRows(); //获得行数
				
				String strWeek = ""; //当前周次
				for(int nRow=2;nRow<lenRows;nRow++){ //从第3行开始
					String col0 = sheet.getCell(0, nRow).getContents().trim();
					String col1 = sheet.getCell(1, nRow).getContents().trim();
					String col2 = sheet.getCell(2, nRow).getContents().trim();
					String col3 = sheet.getCell(3, nRow).getContents().trim();
					String col4 = sheet.getCell(4, nRow).getContents().trim();
					String col5 = sheet.getCell(5, nRow).getContents().trim();
					
					//作为条件判断
					if(col2==null || "".equals(col2)) continue;
					
					if(col0==null || "".equals(col0)){

					}else{
						strWeek = col0.replaceAll("第",  "").replaceAll("周",  "");
					}
					
					int week = Integer.parseInt(strWeek);
					// Dates are looked up as yyyy-MM-dd; a workbook written as y/m/d is read the same.
					String date = col1.indexOf("/") == -1 ? col1 : WDK.getDateTime(new java.text.SimpleDateFormat("yyyy/M/d").parse(col1), "yyyy-MM-dd");
					// Columns 2 and 3 must read HH:mm-HH:mm; a range without '-' throws and ends
					// the load. Any non-empty column 4 marks a rest day.
					String amStart = col2.split("-")[0];
					String amEnd = col2.split("-")[1];
					String pmStart = col3.split("-")[0];
					String pmEnd = col3.split("-")[1];
					boolean isRest = !"".equals(col4);
					String restType = col4;
					String remark = col5;
					
					WFCalendarDay wcd = new WFCalendarDay(week,date,amStart,amEnd,pmStart,pmEnd,isRest,restType,remark);
					totalDays.add(wcd);
					
					if(isRest) restDays.put(date, wcd);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(book!=null) book.close();
		}
	}

}
