package org.telnotro.db.services;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.db.po.po_scheduler;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.core.bean.ConnectBean;

public class SchedulerService {
	static WDKLogger logger = new WDKLogger(SchedulerService.class.getName());
	/**
	 * query All
	 * @param conb
	 * @return ArrayList<po_scheduler>
	 * @throws Exception
	 */
	public static ArrayList<po_scheduler> queryAllScheduler(ConnectBean conb) throws Exception {
		
		ArrayList<po_scheduler> rows = new ArrayList<po_scheduler>();
        // Flag 1 with no filter returns every scheduler entry, read from the first result set.
        JSONArray jrows = WQL.getWO("QWDKSY0003")
				.addParam("flag", "1")
				.process(conb)
				.getResultJSONArray(0);
        for ( int i = 0 ;  i < jrows.size() ;  i++ ) {
        	JSONObject jrow = jrows.getJSONObject(i);
        	po_scheduler ps = new po_scheduler(jrow);
        	rows.add(ps);
        }
		return rows ;
	}
	
    /**
     * query All by status
     * @param conb
     * @return ArrayList<po_scheduler>
     * @throws Exception
     */
	public static ArrayList<po_scheduler> queryAllSchedulerByStatus(ConnectBean conb, String status) throws Exception {
		
		ArrayList<po_scheduler> rows = new ArrayList<po_scheduler>();
        // Same query as the full list, narrowed by status only.
        JSONArray jrows = WQL.getWO("QWDKSY0003")
				.addParam("flag", "1")
				.addParam("status", status)
				.process(conb)
				.getResultJSONArray(0);
        for ( int i = 0 ;  i < jrows.size() ;  i++ ) {
        	JSONObject jrow = jrows.getJSONObject(i);
        	po_scheduler ps = new po_scheduler(jrow);
        	rows.add(ps);
        }
		return rows ;
	}
	
    /**
     * query by schid
     * @param conb
     * @param schid
     * @return po_scheduler
     * @throws Exception
     */
	public static po_scheduler querySchedulerById(ConnectBean conb, String schid) throws Exception {
		// Only the row for this id is read; the bean is built directly from it.
		JSONObject jrow = WQL.getWO("QWDKSY0003")
				.addParam("flag", "1")
				.addParam("schid", schid)
				.process(conb)
				.uniqueResult(0);
		po_scheduler ps = new po_scheduler(jrow);
		return ps;
	}
	
    /**
     * get one page of DataList
     * @param conb
     * @param nPageStart : Start of page
     * @param nPageRecordNum : Count of per page
     * @param sOrderByField : Order by column
     * @return ArrayList<po_scheduler>
     * @throws Exception
     */
	public static ArrayList<po_scheduler> pageQuerySchedulerByMap(ConnectBean conb, int nPageStart, int nPageRecordNum, String sOrderByField) throws Exception {
		
		ArrayList<po_scheduler> rows = new ArrayList<po_scheduler>();
        // Flag 2 is the paged branch. Rows come from nPageStart, at most nPageRecordNum per page,
        // ordered by sOrderByField.
        JSONArray jrows = WQL.getWO("QWDKSY0003")
				.addParam("flag", "2")
				.setPage_OrderByField(sOrderByField)
				.setPage_PageRecordNum(nPageRecordNum)
				.setPage_PageStart(nPageStart)
				.process(conb)
				.getResultJSONArray(0);
        for ( int i = 0 ;  i < jrows.size() ;  i++ ) {
        	JSONObject jrow = jrows.getJSONObject(i);
        	po_scheduler ps = new po_scheduler(jrow);
        	rows.add(ps);
        }
		return rows ;
	}
	
    /**
     * get record count
     * @param conb
     * @return value of the COUNT column
     */
	public static int pageQuerySchedulerByMap_size(ConnectBean conb) {
		// Flag 3 returns the total row count in a column named COUNT, used alongside the paged
		// query to size the pages.
		JSONObject jrow = WQL.getWO("QWDKSY0003")
				.addParam("flag", "3")
				.process(conb)
				.uniqueResult(0);
		// The count arrives as text; a value that is not an integer makes parseInt throw
		// NumberFormatException. This method declares no checked exception.
		int nLen = Integer.parseInt(jrow.getString("count"));
		return nLen;
	}
	
	/**
	 * insert Scheduler
	 * @param conb
	 * @return true : success
	 * @throws Exception
	 */
	public static boolean insertScheduler(ConnectBean conb ,  po_scheduler obj ) throws Exception {
		
		// Insert, flag 1, and update, flag 2, send the same ten values; a new column must be added
		// to both.
		boolean isSuccess = WQL.getWO("UWDKSY0003")
				.addParam("flag", "1")
				.addParam("schid", obj.getSchid())
				.addParam("schname", obj.getSchname())
				.addParam("schtype", obj.getSchtype())
				.addParam("jobpath", obj.getJobpath())
				.addParam("cronexpress", obj.getCronexpress())
				.addParam("bootmode", obj.getBootmode())
				.addParam("bootparam", obj.getBootparam())
				.addParam("status", obj.getStatus())
				.addParam("createdt", obj.getCreatedt())
				.addParam("remark", obj.getRemark())
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
	/**
	 * update Scheduler
	 * @param conb
	 * @return true : success
	 * @throws Exception
	 */
	public static boolean updateScheduler(ConnectBean conb,  po_scheduler obj ) throws Exception {
		
		boolean isSuccess = WQL.getWO("UWDKSY0003")
				.addParam("flag", "2")
				.addParam("schid", obj.getSchid())
				.addParam("schname", obj.getSchname())
				.addParam("schtype", obj.getSchtype())
				.addParam("jobpath", obj.getJobpath())
				.addParam("cronexpress", obj.getCronexpress())
				.addParam("bootmode", obj.getBootmode())
				.addParam("bootparam", obj.getBootparam())
				.addParam("status", obj.getStatus())
				.addParam("createdt", obj.getCreatedt())
				.addParam("remark", obj.getRemark())
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
    /**
     * delete by schid
     * @param conb
     * @param schid
     * @return true : success
     * @throws Exception
     */
	public static boolean deleteSchedulerById(ConnectBean conb, String schid) throws Exception {
		
		// Flag 3 deletes the single entry with this scheduler id.
		boolean isSuccess = WQL.getWO("UWDKSY0003")
				.addParam("flag", "3")
				.addParam("schid", schid)
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
	

}
