package org.telnotro.db.services;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.db.po.po_grid_format;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.core.bean.ConnectBean;

public class GridFormatService {
	static WDKLogger logger = new WDKLogger(GridFormatService.class.getName());
	/**
	 * query All
	 * @param conb
	 * @return ArrayList<po_grid_format>
	 * @throws Exception
	 */
	public static ArrayList<po_grid_format> queryAllGridFormat(ConnectBean conb) throws Exception {
		
		ArrayList<po_grid_format> rows = new ArrayList<po_grid_format>();
        // Flag 1 with no filter returns every saved grid format, read from the first result set.
        JSONArray jrows = WQL.getWO("QWDKSY0007")
				.addParam("flag", "1")
				.process(conb)
				.getResultJSONArray(0);
        
        for ( int i = 0 ;  i < jrows.size() ;  i++ ) {
        	JSONObject jrow = jrows.getJSONObject(i);
        	po_grid_format pgf = new po_grid_format(jrow);
        	rows.add(pgf);
        }
        
		return rows ;
	}
    /**
     * query by personid
     * @param conb
     * @param personid
     * @return po_grid_format, or null if not found
     * @throws Exception
     */
	public static po_grid_format queryGridFormatByPersonid(ConnectBean conb, String personid) throws Exception {
		// Only the first matching row is used; the bean is built directly from that row.
		JSONObject jrow = WQL.getWO("QWDKSY0007")
				.addParam("flag", "1")
				.addParam("personid", personid)
				.process(conb)
				.uniqueResult(0); 
		if(jrow==null){
			return null;
		}
		po_grid_format pgf = new po_grid_format(jrow);
		return pgf;
	}
	
    /**
     * query by gridcode and personid
     * @param conb
     * @param gridcode
	 * @param personid
     * @return po_grid_format, or null if not found
     * @throws Exception
     */
	public static po_grid_format queryGridFormat(ConnectBean conb, String gridcode, String personid) throws Exception {
		// Matches on both person and grid code; the row is read as a single result.
		JSONObject jrow = WQL.getWO("QWDKSY0007")
				.addParam("flag", "1")
				.addParam("personid", personid)
				.addParam("gridcode", gridcode)
				.process(conb)
				.uniqueResult(0);
		// When nothing matches, the method returns null instead of a bean, so callers must check
		// before use.
		if(jrow==null){
			return null;
		}
		po_grid_format pgf = new po_grid_format(jrow);
		return pgf;
	}

	
	/**
	 * insert GridFormat
	 * @param conb
	 * @return true : success
	 * @throws Exception
	 */
	public static boolean insertGridFormat(ConnectBean conb ,  po_grid_format obj ) throws Exception {
		
		// Flag 1 inserts and flag 2 updates with the same four values, so a new column needs
		// adding to both calls.
		boolean isSuccess = WQL.getWO("UWDKSY0007")
				.addParam("flag", "1")
				.addParam("personid", obj.getPersonid())
				.addParam("gridcode", obj.getGridcode())
				.addParam("fieldstyle", obj.getFieldstyle())
				.addParam("createdt", obj.getCreatedt())
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
	/**
	 * update GridFormat
	 * @param conb
	 * @return true : success
	 * @throws Exception
	 */
	public static boolean updateGridFormat(ConnectBean conb ,  po_grid_format obj ) throws Exception {
		
		boolean isSuccess = WQL.getWO("UWDKSY0007")
				.addParam("flag", "2")
				.addParam("personid", obj.getPersonid())
				.addParam("gridcode", obj.getGridcode())
				.addParam("fieldstyle", obj.getFieldstyle())
				.addParam("createdt", obj.getCreatedt())
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
    /**
     * delete by personid and gridcode
     * @param conb
     * @param personid
     * @param gridcode
     * @return true : success
     * @throws Exception
     */
	public static boolean deleteGridFormatByHashMap(ConnectBean conb, String personid, String gridcode) throws Exception {
		
		// Flag 3 deletes the format keyed by both person and grid code.
		boolean isSuccess = WQL.getWO("UWDKSY0007")
				.addParam("flag", "3")
				.addParam("personid", personid)
				.addParam("gridcode", gridcode)
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
	
	

}
