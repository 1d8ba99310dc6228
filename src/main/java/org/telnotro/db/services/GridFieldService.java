/*
 * Reads and writes grid field rows through two named WQL statements: "QWDKSY0006" for reads and
 * "UWDKSY0006" for writes. The "flag" parameter picks the operation within a statement: 1 for
 * reads and inserts, 2 for updates, 4 for deletes. Every method is static and works only on the
 * ConnectBean the caller passes in. Reads turn each JSON result row into a po_grid_field through
 * its JSONObject constructor. Writes return the isSuccess value of the processed statement.
 */
package org.telnotro.db.services;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.db.po.po_grid_field;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.core.bean.ConnectBean;

public class GridFieldService {
	static WDKLogger logger = new WDKLogger(GridFieldService.class.getName());
	/**
	 * query All 
	 * @param conb
	 * @return ArrayList<po_grid_field>
	 * @throws Exception
	 */
	public static ArrayList<po_grid_field> queryAllGridField(ConnectBean conb) throws Exception {
		
		ArrayList<po_grid_field> rows = new ArrayList<po_grid_field>();
        // Only flag 1 is passed, with no gridcode or orderby. queryGridFieldByGridCode adds both
        // of these to the same statement.
        JSONArray jrows = WQL.getWO("QWDKSY0006")
				.addParam("flag", "1")
				.process(conb)
				.getResultJSONArray(0);
        
        // Each JSON row becomes one po_grid_field, kept in result order. A result with no rows
        // gives an empty list, not null.
        for ( int i = 0 ;  i < jrows.size() ;  i++ ) {
        	JSONObject jrow = jrows.getJSONObject(i);
        	po_grid_field pgf = new po_grid_field(jrow);
        	rows.add(pgf);
        }
        
		return rows ;
	}
	/**
	 * query by GRIDCODE
	 * @param conb
	 * @param GRIDCODE
	 * @return ArrayList<po_grid_field>
	 * @throws Exception
	 */
	public static ArrayList<po_grid_field> queryGridFieldByGridCode(ConnectBean conb , String GRIDCODE) throws Exception {
		
		ArrayList<po_grid_field> rows = new ArrayList<po_grid_field>();
        // Uses the same statement and flag as queryAllGridField, narrowed by gridcode. The orderby
        // text sorts rows by grid code and then by ordercode within each grid.
        JSONArray jrows = WQL.getWO("QWDKSY0006")
				.addParam("flag", "1")
				.addParam("gridcode", GRIDCODE)
				.addParam("orderby", "gridcode asc, ordercode asc")
				.process(conb)
				.getResultJSONArray(0);
        
        for ( int i = 0 ;  i < jrows.size() ;  i++ ) {
        	JSONObject jrow = jrows.getJSONObject(i);
        	po_grid_field pgf = new po_grid_field(jrow);
        	rows.add(pgf);
        }
        
		return rows ;
	}
	/**
	 * insert GridField
	 * @param conb
	 * @return true : success
	 * @throws Exception
	 */
	public static boolean insertGridField(ConnectBean conb , po_grid_field obj) throws Exception {
		
		// Sends all thirteen column values from obj, from gridcode through parentid, with flag 1.
		boolean isSuccess = WQL.getWO("UWDKSY0006")
				.addParam("flag", "1")
				.addParam("gridcode", obj.getGridcode())
				.addParam("fieldcode", obj.getFieldcode())
				.addParam("fieldname", obj.getFieldname())
				.addParam("width", obj.getWidth())
				.addParam("align", obj.getAlign())
				.addParam("dataformat", obj.getDataformat())
				.addParam("datatype", obj.getDatatype())
				.addParam("ishidden", obj.getIshidden())
				.addParam("isfrozen", obj.getIsfrozen())
				.addParam("issort", obj.getIssort())
				.addParam("ismerge", obj.getIsmerge())
				.addParam("ordercode", obj.getOrdercode())
				.addParam("parentid", obj.getParentid())
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
	/**
	 * update GridField
	 * @param conb
	 * @return true : success
	 * @throws Exception
	 */
	public static boolean updateGridField(ConnectBean conb, po_grid_field obj) throws Exception {
		
		// Sends the same thirteen values as insertGridField, changing only the flag to 2. The
		// statement decides which of these values identify the row to change.
		boolean isSuccess = WQL.getWO("UWDKSY0006")
				.addParam("flag", "2")
				.addParam("gridcode", obj.getGridcode())
				.addParam("fieldcode", obj.getFieldcode())
				.addParam("fieldname", obj.getFieldname())
				.addParam("width", obj.getWidth())
				.addParam("align", obj.getAlign())
				.addParam("dataformat", obj.getDataformat())
				.addParam("datatype", obj.getDatatype())
				.addParam("ishidden", obj.getIshidden())
				.addParam("isfrozen", obj.getIsfrozen())
				.addParam("issort", obj.getIssort())
				.addParam("ismerge", obj.getIsmerge())
				.addParam("ordercode", obj.getOrdercode())
				.addParam("parentid", obj.getParentid())
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
    /**
     * delete by GRIDCODE
     * @param conb
     * @param GRIDCODE
     * @return true : success
     * @throws Exception
     */
	public static boolean deleteGridFieldByGridCode(ConnectBean conb, String GRIDCODE) throws Exception {
		
		// Uses flag 4 with gridcode alone, so the statement receives no field code. No method in
		// this class uses flag 3.
		boolean isSuccess = WQL.getWO("UWDKSY0006")
				.addParam("flag", "4")
				.addParam("gridcode", GRIDCODE)
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}

	

}
