/*
 * Reads and writes dictionary rows through two named WQL statements, each call using the
 * ConnectBean the caller passes in. Every read runs QWDKSY0001 with flag "1", optionally narrowed
 * by a code or type parameter, and turns each JSON row into a po_sysdic. The map variants key
 * those objects by pcode, while the list variants keep query order. Writes run UWDKSY0001, where
 * the flag value "1", "2" or "3" picks the operation and the boolean result comes from isSuccess.
 */
package org.telnotro.db.services;

import java.util.ArrayList;
import java.util.HashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.db.po.po_sysdic;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.core.bean.ConnectBean;

public class SysDicService{
	
	static WDKLogger logger = new WDKLogger(SysDicService.class.getName());
	
	
	/**
	 * 查询所有字典数据
	 * @param conb
	 * @return
	 * @throws Exception
	 */
	public static HashMap<String,po_sysdic> queryAllSysDicMap(ConnectBean conb)throws Exception{
		HashMap<String,po_sysdic> map=new HashMap<String,po_sysdic>();
		// Only result set 0 is read; with no matching rows the loop below runs zero times and an
		// empty map is returned.
		JSONArray jrows=WQL.getWO("QWDKSY0001")
				.addParam("flag", "1")
				.process(conb)
				.getResultJSONArray(0);
		for(int i=0;i<jrows.size();i++){
			JSONObject jrow=jrows.getJSONObject(i);
			po_sysdic pgf=new po_sysdic(jrow);
			// Rows sharing a pcode overwrite each other, so the map keeps only the last such row;
			// two rows with pcode A yield one entry holding the second.
			map.put(pgf.getPcode(), pgf);
		}
		return map;
	}
	
	/**
	 * 查询所有字典数据
	 * @param conb
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<po_sysdic> queryAllSysDicList(ConnectBean conb)throws Exception{
		ArrayList<po_sysdic> rows=new ArrayList<po_sysdic>();
		JSONArray jrows=WQL.getWO("QWDKSY0001")
				.addParam("flag", "1")
				.process(conb)
				.getResultJSONArray(0);
		for(int i=0;i<jrows.size();i++){
			JSONObject jrow=jrows.getJSONObject(i);
			po_sysdic pgf=new po_sysdic(jrow);
			// Unlike the map variant, duplicates are kept and the list follows the row order of
			// result set 0.
			rows.add(pgf);
		}
		return rows;
	}
	
	/**
	 * 根据code查询数据
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public static po_sysdic querySysDicByCode(ConnectBean conb,String code)throws Exception{
		// Adds a code parameter to the same query and takes the single row that uniqueResult gives
		// for result set 0.
		JSONObject jrow=WQL.getWO("QWDKSY0001")
				.addParam("flag", "1")
				.addParam("code", code)
				.process(conb)
				.uniqueResult(0);
		po_sysdic pgf=new po_sysdic(jrow);
		return pgf;
	}
	
	/**
	 * 根据type查询数据
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public static HashMap<String,po_sysdic> querySysDicByTypeMap(ConnectBean conb,String type)throws Exception{
		HashMap<String,po_sysdic> map=new HashMap<String,po_sysdic>();
		JSONArray jrows=WQL.getWO("QWDKSY0001")
				.addParam("flag", "1")
				.addParam("type", type)
				.process(conb)
				.getResultJSONArray(0);
		for(int i=0;i<jrows.size();i++){
			JSONObject jrow=jrows.getJSONObject(i);
			po_sysdic pgf=new po_sysdic(jrow);
			// Keyed by pcode as in queryAllSysDicMap, so the map holds at most one entry per pcode
			// within the type.
			map.put(pgf.getPcode(), pgf);
		}
		return map;
	}
	
	/**
	 * 根据type查询数据
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<po_sysdic> querySysDicByTypeList(ConnectBean conb,String type)throws Exception{
		ArrayList<po_sysdic> rows=new ArrayList<po_sysdic>();
		JSONArray jrows=WQL.getWO("QWDKSY0001")
				.addParam("flag", "1")
				.addParam("type", type)
				.process(conb)
				.getResultJSONArray(0);
		for(int i=0;i<jrows.size();i++){
			JSONObject jrow=jrows.getJSONObject(i);
			po_sysdic pgf=new po_sysdic(jrow);
			rows.add(pgf);
		}
		return rows;
	}
	
	/**
	 * 插入数据
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public static boolean insertSysDic(ConnectBean conb,po_sysdic obj)throws Exception{
		// Each field is read from obj and passed under its own parameter name; the result comes
		// from isSuccess, not from a row count.
		boolean isSuccess=WQL.getWO("UWDKSY0001")
				.addParam("flag", "1")
				.addParam("pcode", obj.getPcode())
				.addParam("pname", obj.getPname())
				.addParam("pvalue", obj.getPvalue())
				.addParam("ptype", obj.getPtype())
				.addParam("ordercode", obj.getOrdercode())
				.addParam("remark", obj.getRemark())
				.addParam("createdt", obj.getCreatedt())
				.process(conb)
				.isSuccess();
		return isSuccess;
	}
	
	/**
	 * 修改数据
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public static boolean updateSysDic(ConnectBean conb,po_sysdic obj)throws Exception{
		// Sends exactly the parameter set of insertSysDic and differs only in the flag value.
		boolean isSuccess=WQL.getWO("UWDKSY0001")
				.addParam("flag", "2")
				.addParam("pcode", obj.getPcode())
				.addParam("pname", obj.getPname())
				.addParam("pvalue", obj.getPvalue())
				.addParam("ptype", obj.getPtype())
				.addParam("ordercode", obj.getOrdercode())
				.addParam("remark", obj.getRemark())
				.addParam("createdt", obj.getCreatedt())
				.process(conb)
				.isSuccess();
		return isSuccess;
	}
	
	/**
	 * 根据code删除数据
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public static boolean deleteSysDicByCode(ConnectBean conb,String code)throws Exception{
		// Only pcode is sent, so the code argument is bound under the name pcode, not code as in
		// querySysDicByCode.
		boolean isSuccess=WQL.getWO("UWDKSY0001")
				.addParam("flag", "3")
				.addParam("pcode", code)
				.process(conb)
				.isSuccess();
		return isSuccess;
	}
}
