/*
 * Holds one day's morning and afternoon shift bounds and its rest flag, and measures how many
 * milliseconds of those shifts fall inside a time window on that date. getWorkTime places the
 * window ends and the four shift bounds on one timeline sorted as text. It then sums the gaps that
 * lie both after the window start and within a shift. The four ...Min methods turn each bound into
 * minutes after midnight.
 */
package org.telnotro.module.wf.engine.core.monitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.telnotro.WDK;

/**
 * 每一天的工作时段，按上午和下午的起止时间计算工作时间
 */
public class WFCalendarDay implements Serializable, Cloneable{
	private static final long serialVersionUID = -225579306719428343L;
	
	//时间点的类型标记
	private static final int BEGIN_TIME = 1;
	private static final int END_TIME = 2;
	private static final int AM_START = 3;
	private static final int AM_END = 4;
	private static final int PM_START = 5;
	private static final int PM_END = 6;
	
	private int week; //week in year
	/**
	 * Format is yyyy-MM-dd. The date prefixes every timeline point, so all points share one date.
	 */
	private String date;
	private String amStart; //morning
	private String amEnd; //morning
	private String pmStart; //afternoon
	private String pmEnd; //afternoon
	private boolean isRest; //是否是节假日
	private String restType; //节假日类型
	private String remark; //remark
	
	public WFCalendarDay(int week, String date, String amStart, String amEnd,
			String pmStart, String pmEnd, boolean isRest, String restType,
			String remark) {
		super();
		this.week = week;
		this.date = date;
		this.amStart = amStart;
		this.amEnd = amEnd;
		this.pmStart = pmStart;
		this.pmEnd = pmEnd;
		this.isRest = isRest;
		this.restType = restType;
		this.remark = remark;
	}
	
	/**
	 * A rest day gives 0; otherwise both shifts count in full, e.g. 4.5 h plus 5 h = 34,200,000 ms
	 * for 07:30-12:00 and 13:00-18:00.
	 */
	public long getWorkTime(){
		if(isRest) return 0;
		return getWorkTime("00:00:00","23:59:59");
	}
	
	/**
	 * 计算当天在给定时段内的工作时间（毫秒）
	 */
	public long getWorkTime(String begintime,String endtime){
		
		// begintime and endtime are HH:mm:ss, while shift bounds are HH:mm and get :00 appended.
		// Since all six points share the date, text order matches time order only when hours are
		// zero-padded. A reversed window gives 0.
		if(endtime.compareTo(begintime)<0) return 0;
		
		/**
		 * 按时间重新排序计算
		 */
		HashMap<Integer,String> timemap = new HashMap<Integer,String>();
		timemap.put(BEGIN_TIME, String.format("%s %s",date,begintime));
		timemap.put(END_TIME, String.format("%s %s",date,endtime));
		timemap.put(AM_START, String.format("%s %s:00",date,amStart));
		timemap.put(AM_END, String.format("%s %s:00",date,amEnd));
		timemap.put(PM_START, String.format("%s %s:00",date,pmStart));
		timemap.put(PM_END, String.format("%s %s:00",date,pmEnd));
		
		// 把Map转为List，这样我们可以利用List的便利排序
		List<Map.Entry<Integer, String>> list_Data = new ArrayList<Map.Entry<Integer, String>>(timemap.entrySet());
		// 从小到大排序
		Collections.sort(list_Data, new Comparator<Map.Entry<Integer, String>>() {
			// Ties return 0; Collections.sort is stable, so equal timestamps keep the map's
			// iteration order.
			public int compare(Map.Entry<Integer, String> o1,Map.Entry<Integer, String> o2) {
				try {
					String f1 = o1.getValue();
					String f2 = o2.getValue();
					return f1.compareTo(f2);
				} catch (Exception e) {
				}
				return 0;
			}
		});
		
		boolean isbegin = false; //是否是大于开始时间
		boolean iswork = false; //是否是工作时间
		String btime = "";
		String etime = "";
		int flag = 0;
		long total = 0L;
		// Each step adds the gap from the previous point to this one when, before this point's
		// marker is applied, the window has begun and a shift is open. Example with 07:30-12:00,
		// 13:00-18:00 and window 09:00:00-14:00:00: the order is AM_START, BEGIN, AM_END,
		// PM_START, END, PM_END. AM_END adds 09:00-12:00 and END adds 13:00-14:00, then the loop
		// stops, giving 4 h = 14,400,000 ms.
		for(int i=0;i<list_Data.size();i++){
			flag = list_Data.get(i).getKey();
			etime = list_Data.get(i).getValue();
			
			if(isbegin && iswork){ //当大于开始时间并且处于工作时间，并且btime和etime都不为空时，则进行时间计算
				if(!"".equals(btime) && !"".equals(etime)){
					Date bDate = WDK.getDateTime(btime);
					Date eDate = WDK.getDateTime(etime);
					long s = bDate.getTime();
					long e = eDate.getTime();
					long t = e-s;
					total += (t<0)?0:t;
				}
			}

			if(flag == BEGIN_TIME){
				isbegin = true;
			}else if(flag == END_TIME){ //如果已经等于事件的结束时间了，直接返回total
				isbegin = false;
				// Points after endtime are never visited, so shift time past the window is not
				// counted.
				break;
			}else if(flag == AM_START){
				iswork = true;
			}else if(flag == AM_END){
				iswork = false;
			}else if(flag == PM_START){
				iswork = true;
			}else if(flag == PM_END){
				iswork = false;
			}
			// This point becomes the start of the next gap.
			btime = etime;
		}
		
		return total;
	}
	
	/**
	 * Splits amStart at ':' and returns hours times 60 plus minutes, e.g. 07:30 gives 450. A value
	 * without ':' or with non-digits throws.
	 */
	public int getAmStartMin(){
		String sHour = amStart.split(":")[0];
		String sMin = amStart.split(":")[1];
		
		int nHour = 0;
		if(sHour.startsWith("0")){
			nHour = Integer.parseInt(sHour.substring(1));
		}else{
			nHour = Integer.parseInt(sHour);
		}
		
		int nMin = 0;
		if(sMin.startsWith("0")){
			nMin = Integer.parseInt(sMin.substring(1));
		}else{
			nMin = Integer.parseInt(sMin);
		}
		
		nMin = nHour*60+nMin;
		
		return nMin;
	}
	
	/**
	 * Same conversion for amEnd, e.g. 12:00 gives 720.
	 */
	public int getAmEndMin(){
		String sHour = amEnd.split(":")[0];
		String sMin = amEnd.split(":")[1];
		
		int nHour = 0;
		if(sHour.startsWith("0")){
			nHour = Integer.parseInt(sHour.substring(1));
		}else{
			nHour = Integer.parseInt(sHour);
		}
		
		int nMin = 0;
		if(sMin.startsWith("0")){
			nMin = Integer.parseInt(sMin.substring(1));
		}else{
			nMin = Integer.parseInt(sMin);
		}
		
		nMin = nHour*60+nMin;
		
		return nMin;
	}
	
	/**
	 * Same conversion for pmStart, e.g. 13:00 gives 780.
	 */
	public int getPmStartMin(){
		String sHour = pmStart.split(":")[0];
		String sMin = pmStart.split(":")[1];
		
		int nHour = 0;
		if(sHour.startsWith("0")){
			nHour = Integer.parseInt(sHour.substring(1));
		}else{
			nHour = Integer.parseInt(sHour);
		}
		
		int nMin = 0;
		if(sMin.startsWith("0")){
			nMin = Integer.parseInt(sMin.substring(1));
		}else{
			nMin = Integer.parseInt(sMin);
		}
		
		nMin = nHour*60+nMin;
		
		return nMin;
	}
	
	/**
	 * Same conversion for pmEnd, e.g. 18:00 gives 1080.
	 */
	public int getPmEndMin(){
		String sHour = pmEnd.split(":")[0];
		String sMin = pmEnd.split(":")[1];
		
		int nHour = 0;
		if(sHour.startsWith("0")){
			nHour = Integer.parseInt(sHour.substring(1));
		}else{
			nHour = Integer.parseInt(sHour);
		}
		
		int nMin = 0;
		if(sMin.startsWith("0")){
			nMin = Integer.parseInt(sMin.substring(1));
		}else{
			nMin = Integer.parseInt(sMin);
		}
		
		nMin = nHour*60+nMin;
		
		return nMin;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAmStart() {
		return amStart;
	}

	public void setAmStart(String amStart) {
		this.amStart = amStart;
	}

	public String getAmEnd() {
		return amEnd;
	}

	public void setAmEnd(String amEnd) {
		this.amEnd = amEnd;
	}

	public String getPmStart() {
		return pmStart;
	}

	public void setPmStart(String pmStart) {
		this.pmStart = pmStart;
	}

	public String getPmEnd() {
		return pmEnd;
	}

	public void setPmEnd(String pmEnd) {
		this.pmEnd = pmEnd;
	}

	public boolean isRest() {
		return isRest;
	}

	public void setRest(boolean isRest) {
		this.isRest = isRest;
	}

	public String getRestType() {
		return restType;
	}

	public void setRestType(String restType) {
		this.restType = restType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
