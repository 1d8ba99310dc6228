package org.telnotro.db.services;

import java.util.ArrayList;
import java.util.HashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.core.util.uLogger;
import org.telnotro.db.po.po_scheme;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.core.bean.ConnectBean;

public class SchemeService {
    static uLogger logger = new uLogger(SchemeService.class.getName());
    /**
     * query All
     * @param conb
     * @return ArrayList<po_scheme>
     * @throws Exception
     */
	public static ArrayList<po_scheme> queryAllScheme(ConnectBean conb) throws Exception{
		
		ArrayList<po_scheme> rows = new ArrayList<po_scheme>();
        // Flag 1 with no filter returns every scheme, read from the first result set.
        JSONArray jrows = WQL.getWO("QWDKSY0014")
				.addParam("flag", "1")
				.process(conb)
				.getResultJSONArray(0);
        for ( int i = 0 ;  i < jrows.size() ;  i++ ) {
        	JSONObject jrow = jrows.getJSONObject(i);
        	po_scheme pg = new po_scheme(jrow);
        	rows.add(pg);
        }
		return rows ;
	}
	
    /**
     * query by id
     * @param conb
     * @param id
     * @return po_scheme
     * @throws Exception
     */
	public static po_scheme querySchemeById(ConnectBean conb, String id) throws Exception{
		// Only the row for this id is read; the bean is built directly from it.
		JSONObject jrow = WQL.getWO("QWDKSY0014")
				.addParam("flag", "1")
				.addParam("id", id)
				.process(conb)
				.uniqueResult(0);
        po_scheme ps = new po_scheme(jrow);
		return ps;
	}
	
    /**
     * query All by HashMap
     * @param conb
     * @return ArrayList<po_scheme>
     * @throws Exception
     */
	public static ArrayList<po_scheme> querySchmeByMap(ConnectBean conb, HashMap<String, String> paramMap) throws Exception{
		
		ArrayList<po_scheme> rows = new ArrayList<po_scheme>();
        // Each map entry is passed as an extra query parameter alongside flag 1, so the map keys
        // must match parameter names the query knows.
        JSONArray jrows = WQL.getWO("QWDKSY0014")
				.addParam("flag", "1")
				.addParamMap(paramMap)
				.process(conb)
				.getResultJSONArray(0);
        for ( int i = 0 ;  i < jrows.size() ;  i++ ) {
        	JSONObject jrow = jrows.getJSONObject(i);
        	po_scheme pg = new po_scheme(jrow);
        	rows.add(pg);
        }
		return rows;
	}
	
    /**
     * insert Scheme
     * @param conb
     * @return true : success
     * @throws Exception
     */
	public static boolean insertSchme(ConnectBean conb ,  po_scheme obj ) throws Exception {
		
		// Insert, flag 1, and update, flag 2, send the same eight values; keep both lists in step.
		boolean isSuccess = WQL.getWO("UWDKSY0014")
				.addParam("flag", "1")
				.addParam("id", obj.getId())
				.addParam("schemename", obj.getSchemename())
				.addParam("pageurl", obj.getPageurl())
				.addParam("personsid", obj.getPersonsid())
				.addParam("schemelevel", obj.getSchemelevel())
				.addParam("queryparam", obj.getQueryparam())
				.addParam("isdefault", obj.getIsdefault())
				.addParam("createdt", obj.getCreatedt())
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
	
    /**
     * update Scheme
     * @param conb
     * @return true : success
     * @throws Exception
     */
	public static boolean updateSchme(ConnectBean conb ,  po_scheme obj ) throws Exception {
		
		boolean isSuccess = WQL.getWO("UWDKSY0014")
				.addParam("flag", "2")
				.addParam("id", obj.getId())
				.addParam("schemename", obj.getSchemename())
				.addParam("pageurl", obj.getPageurl())
				.addParam("personsid", obj.getPersonsid())
				.addParam("schemelevel", obj.getSchemelevel())
				.addParam("queryparam", obj.getQueryparam())
				.addParam("isdefault", obj.getIsdefault())
				.addParam("createdt", obj.getCreatedt())
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
	
    /**
     * update Scheme's column isDefault
     * @param conb
     * @return true : success
     * @throws Exception
     */
	public static boolean updateSchmeDefault(ConnectBean conb ,  po_scheme obj ) throws Exception {
		
		// Flag 4 changes only the default marker of one scheme, leaving its other columns as they
		// are.
		boolean isSuccess = WQL.getWO("UWDKSY0014")
				.addParam("flag", "4")
				.addParam("id", obj.getId())
				.addParam("isdefault", obj.getIsdefault())
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
	
    /**
     * clear default flag of schemes for PAGEURL
     * @param conb
     * @param PAGEURL
     * @return true : success
     * @throws Exception
     */
	public static boolean clearSchmeDefault(ConnectBean conb, String PAGEURL) throws Exception {
		
		// Flag 5 clears the default marker for the schemes of one page url. It is typically called
		// before setting a new default so that a page keeps at most one.
		boolean isSuccess = WQL.getWO("UWDKSY0014")
				.addParam("flag", "5")
				.addParam("pageurl", PAGEURL)
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
	
    /**
     * delete by id
     * @param conb
     * @param id
     * @return true : success
     * @throws Exception
     */
	public static boolean deleteSchmeByID(ConnectBean conb, String id) throws Exception {
		
		// Flag 3 deletes the single scheme with this id.
		boolean isSuccess = WQL.getWO("UWDKSY0014")
				.addParam("flag", "3")
				.addParam("id", id)
				.process(conb)
				.isSuccess(); 
		
		return isSuccess;
	}
	


}
