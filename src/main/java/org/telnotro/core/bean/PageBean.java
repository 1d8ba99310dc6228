/*
 * Cuts one page out of a list that is already fully loaded, using the request's rows and page
 * parameters, and records that page's bounds and the total size next to the slice. The constructor
 * calls init first to set sentinel values, and replaces them only when both parameters are
 * present.
 */
package org.telnotro.core.bean;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class PageBean {
	
	/**
	 * 起始记录位置
	 */
	private int PAGESTART;
	
	/**
	 * 结束记录位置
	 */
	private int PAGEEND;
	
	/**
	 * 当前页号
	 */
	private int PAGENUM;
	
	/**
	 * 页面大小
	 */
	private int PAGESIZE;
	
	/**
	 * 总记录大小
	 */
	private int TOTALSIZE;
	
	/**
	 * 当前页记录集
	 */
	private ArrayList rows;
	
	/**
	 * The -1 values and size 0 mark a bean whose page was never computed; they stay in place when
	 * either request parameter is missing or blank.
	 */
	public void init(){
		PAGESTART = -1;
		PAGEEND  = -1;
		PAGENUM  = -1;
		PAGESIZE = 0;
		TOTALSIZE = -1;
		rows = new ArrayList();
	}
	
	
	public PageBean(HttpServletRequest request, ArrayList rows){
		init();
		ArrayList list = new ArrayList();
		int nRows = -1; 
		int nPage = -1;
		
		String strRows = request.getParameter("rows");
		String strPage = request.getParameter("page");
		
		if(strRows != null && !"".equals(strRows.trim())){
			nRows =  Integer.parseInt(strRows);
		}
		if(strPage != null && !"".equals(strPage.trim())){
			// The page number is 1-based in the request and kept 0-based here, so page=3 becomes
			// 2; a non-numeric value throws NumberFormatException from Integer.parseInt.
			nPage = Integer.parseInt(strPage) - 1;
		}
		
		int TOTALSIZE = rows.size();
		if(-1 != nRows && -1 != nPage){
			// Example: rows=10 and page=3 give start 20 and end 30; with 25 rows in total, to
			// clamps at 25, so the slice holds rows 20 to 24 while PAGEEND still records 30.
			int PAGESTART = nPage*nRows;
			int PAGEEND = (nPage + 1)*nRows;
			
			int from = Math.max(PAGESTART, 0);
			int to = Math.min(PAGEEND, TOTALSIZE);
			for(int i = from; i < to; i++){
				list.add(rows.get(i));
			}
			
			setPAGEEND(PAGEEND);
			setPAGENUM(nPage);
			setPAGESIZE(nRows);
			setPAGESTART(PAGESTART);
			setRows(list);
			setTOTALSIZE(TOTALSIZE);
		}
	}

	
	public int getPAGESTART() {
		return PAGESTART;
	}

	public void setPAGESTART(int pAGESTART) {
		PAGESTART = pAGESTART;
	}

	public int getPAGEEND() {
		return PAGEEND;
	}

	public void setPAGEEND(int pAGEEND) {
		PAGEEND = pAGEEND;
	}

	public int getPAGENUM() {
		return PAGENUM;
	}

	public void setPAGENUM(int pAGENUM) {
		PAGENUM = pAGENUM;
	}

	public int getPAGESIZE() {
		return PAGESIZE;
	}

	public void setPAGESIZE(int pAGESIZE) {
		PAGESIZE = pAGESIZE;
	}

	public int getTOTALSIZE() {
		return TOTALSIZE;
	}

	public void setTOTALSIZE(int tOTALSIZE) {
		TOTALSIZE = tOTALSIZE;
	}

	/**
	 * 以指定类型复制当前页记录集
	 */
	public <T> ArrayList<T> getRows() {
		
		// Copies the stored rows into a new list typed by the caller's T; the elements are not
		// checked, so a wrong T fails only where the caller uses an element.
		ArrayList<T> trows = new ArrayList<T>();
		for(Iterator<T> it = rows.iterator(); it.hasNext();){
			T t = it.next();
			trows.add(t);
		}
		
		return trows;
	}

	public void setRows(ArrayList rows) {
		this.rows = rows;
	}
	
	
}
