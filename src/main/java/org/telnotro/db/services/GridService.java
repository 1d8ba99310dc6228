/*
 * Reads and writes grid rows through WQL statement "QWDKSY0005" for queries and "UWDKSY0005" for
 * changes. The "flag" parameter selects 1 for reads and inserts, 2 for updates and 3 for deletes.
 * Each static method works on the caller's ConnectBean, and query rows become po_grid objects. The
 * single-grid lookup returns null when no row comes back.
 */
package org.telnotro.db.services;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.db.po.po_grid;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.core.bean.ConnectBean;

public class GridService {
	static WDKLogger logger = new WDKLogger(GridService.class.getName());
	/**
	 * queryAll
	 * @param conb
	 * @return ArrayList<po_grid>
	 * @throws Exception
	 */
	public static ArrayList<po_grid> queryAllGrid(ConnectBean conb) throws Exception{
		
		ArrayList<po_grid> rows = new ArrayList<po_grid>();
        // Only flag 1 is passed here, so no gridcode narrows the query.
        JSONArray jrows = WQL.getWO("QWDKSY0005")
				.addParam("flag", "1")
				.process(conb)
				.getResultJSONArray(0);
        for ( int i = 0 ;  i < jrows.size() ;  i++ ) {
        	JSONObject jrow = jrows.getJSONObject(i);
        	po_grid pg = new po_grid(jrow);
        	rows.add(pg);
        }
		return rows ;
	}
	
	/**
	 * queryGridByCode
	 * @param conb
	 * @param gridcode
	 * @return po_grid, or null if not found
	 * @throws Exception
	 */
	public static po_grid queryGridByCode(ConnectBean conb, String gridcode) throws Exception{
		// Uses the same statement and flag as queryAllGrid, narrowed by gridcode. uniqueResult(0)
		// yields one row object, or null when nothing comes back.
		JSONObject jrow = WQL.getWO("QWDKSY0005")
				.addParam("flag", "1")
				.addParam("gridcode", gridcode)
				.process(conb)
				.uniqueResult(0);
		// Returning early here keeps a null row from reaching the po_grid constructor.
		if(jrow==null){
			return null;
		}
        po_grid pg = new po_grid(jrow);
		return pg ;
	}
	
	/**
	 * insertGrid
	 * @param conb
	 * @return true : success
	 * @throws Exception
	 */
	public static boolean insertGrid(ConnectBean conb ,  po_grid obj ) throws Exception {
		
		// Sends seven values with flag 1: gridcode, gridname, gridtype, datatype, datasource,
		// importhandler and createdt.
		boolean isSuccess = WQL.getWO("UWDKSY0005")
				.addParam("flag", "1")
				.addParam("gridcode", obj.getGridcode())
				.addParam("gridname", obj.getGridname())
				.addParam("gridtype", obj.getGridtype())
				.addParam("datatype", obj.getDatatype())
				.addParam("datasource", obj.getDatasource())
				.addParam("importhandler", obj.getImporthandler())
				.addParam("createdt", obj.getCreatedt())
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
	/**
	 * updateGrid
	 * @param conb
	 * @return true : success
	 * @throws Exception
	 */
	public static boolean updateGrid(ConnectBean conb ,  po_grid obj ) throws Exception {
		
		// Sends the same seven values as insertGrid, with flag 2. createdt is included, so the
		// caller supplies it on update as well.
		boolean isSuccess = WQL.getWO("UWDKSY0005")
				.addParam("flag", "2")
				.addParam("gridcode", obj.getGridcode())
				.addParam("gridname", obj.getGridname())
				.addParam("gridtype", obj.getGridtype())
				.addParam("datatype", obj.getDatatype())
				.addParam("datasource", obj.getDatasource())
				.addParam("importhandler", obj.getImporthandler())
				.addParam("createdt", obj.getCreatedt())
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
	
	/**
	 * deleteGridByCode
	 * @param conb
	 * @param gridcode
	 * @return true : success
	 * @throws Exception
	 */
	public static boolean deleteGridByCode(ConnectBean conb, String gridcode) throws Exception {
		
		// Uses flag 3 with gridcode only. The grid field statement uses flag 4 for its own delete.
		boolean isSuccess = WQL.getWO("UWDKSY0005")
				.addParam("flag", "3")
				.addParam("gridcode", gridcode)
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
	
	

}
