/*
 * Collects the result sets produced by an engine run, each stored either as a RowSetDynaClass or
 * as a plain list of BasicDynaBean rows. It also keeps a success flag, counts and debug, error and
 * trace lists. Producers add sets through addResultSet or addSplitPageResultSet. Readers fetch a
 * set by index as a row list. They can then turn its rows into JSON, with every value a trimmed
 * string, or map them onto bean setters by reflection. pageResult expects set 0 to hold the page
 * rows and set 1 a row carrying the total record count.
 */
package org.telnotro.module.wql.core.bean;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.RowSetDynaClass;
import org.apache.log4j.Logger;
import org.telnotro.core.util.uString;

/**
 * <p>Title: ResultBean</p>
 * <p>Description: 引擎结果集对象</p>
 */
public class ResultBean implements Serializable , Cloneable  {

	private static final long serialVersionUID = -7486919713117296262L;

	static Logger logger = Logger.getLogger(ResultBean.class.getName());


        /**
	 * 引擎处理SQL语句，返回的结果集，元素为 RowSetDynaClass 或 ArrayList 类型
	 */
	private ArrayList rslist=null;
        /**
	 * 引擎返回结果集的数量
	 */
	private int ResultCount=0;
	/**
	 * 当进行查询的中SplitPage的时候，记录当前查询的总记录数.
	 */
	private int RowsCount=0;
	/**
	 * 引擎状态 0 : 出错     1：成功 (对应函数  ==isSuccess( )
	 */
	private int sucess;

	/**
	 * <p>Title: InfoDump</p>
	 * <p>Description:  调试信息</p>
	 */
	private ArrayList InfoDump = null;
	/**
	 * <p>Title: InfoError</p>
	 * <p>Description: 错误信息</p>
	 */
	private ArrayList InfoError = null;
	/**
	 * <p>Title: InfoTrace</p>
	 * <p>Description: 追踪信息</p>
	 */
	private ArrayList InfoTrace = null;

	public int getRowsCount() {
		return RowsCount;
	}

	public void setRowsCount(int rowsCount) {
		RowsCount = rowsCount;
	}

        /**
         * 
         * @return boolean 返回引擎操作是否成功
         */
	public boolean isSuccess() {
		// Only the value 1 counts as success; any other value, including the default 0, is
		// failure.
		if (1 == sucess) {
			return true;
		} else {
			return false;
		}
	}

	public int getSucess() {


		return sucess;
	}

	public void setSucess(int value) {
		sucess = value;
	}

	/**
     * 返回对应下标的结果集
	 * @param index  结果集下标
	
	 * @return ArrayList 返回记录
	 */
	public ArrayList getResultSet(int index) {
		// Returns null when no set was added or the index is past the end; a negative index
		// reaches get and throws.
		if(rslist==null) return null;
		if (index < rslist.size()) {

			// RowSetDynaClass entries are unwrapped to their row list; list entries are returned
			// as stored.
			if (rslist.get(index) instanceof RowSetDynaClass) {
				return (ArrayList) ((RowSetDynaClass) rslist.get(index)).getRows();
			}else{
				return (ArrayList) rslist.get(index) ;
			}	

		} else {
			return null;
		}

	}
        public WQLData getWQLData(WQLObject wo , int index){

		// Requires at least one added set, since rslist is read here without a null check.
		if (index < rslist.size()) {
                    ArrayList list = this.getResultSet(index);
			try {
                            WQLData wd = null;
                            // With a WQLObject the rows populate a data object built from it;
                            // without one the row list is wrapped directly. Any exception yields
                            // null.
                            if( wo != null ){
                               wd = new WQLData(wo);                               
                               wd.populate(list);
                            }else{
                               wd = new WQLData(list);
                            }
				return wd;
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
                


	}

        public WQLData getWQLData(int index ){
           return  getWQLData(null,index);

        }


     	/**
	 * 直接把按索引值的结果集在解析为对象的集合
	 * @param index  结果集下标
	
	 * @return ArrayList 返回记录
	 */
	public ArrayList getObjects(int index,Class c) throws Exception {
		// Rows pass through JSON first, so every column reaches the setter as a trimmed string;
		// the class needs an accessible no-argument constructor.
		JSONArray jrows = getResultJSONArray(index);
		ArrayList rows = new ArrayList();
		for (int i = 0; i < jrows.size(); i++) {
			JSONObject jrow = jrows.getJSONObject(i);
			Object o = c.newInstance(); 
			Field[] fields = c.getDeclaredFields();
			for (Field f : fields) {
				String fieldName = f.getName();
				// Fields whose name contains serialversion or param_, in any case, are skipped.
				if(-1!=fieldName.toLowerCase().indexOf("serialversion") || -1!=fieldName.toLowerCase().indexOf("param_")) continue;
				// Each remaining declared field needs a getter and setter pair following bean
				// naming, or this constructor throws IntrospectionException.
				PropertyDescriptor pd = new PropertyDescriptor(f.getName(), c);
				// The JSON key is matched by the exact field name; a missing key sets the empty
				// string.
				String jvalue = jrow.has(fieldName)?jrow.getString(fieldName):"";
				Method m = pd.getWriteMethod();
				// The setter must accept a single String.
				m.invoke(o, jvalue);
			}
			rows.add(o);
		}
		return rows;
	}
	public Object getObject(int index,Class c) throws Exception {
			// Only the first row of the set is mapped; an empty or missing set returns null.
			JSONObject jrow = uniqueResult(index);		
			if(jrow==null) return null;
			Object o = c.newInstance(); 
			Field[] fields = c.getDeclaredFields();
			for (Field f : fields) {
				String fieldName = f.getName();
				if (-1 != fieldName.toLowerCase().indexOf("serialversion") || -1 != fieldName.toLowerCase().indexOf("param_"))continue;
				PropertyDescriptor pd = new PropertyDescriptor(f.getName(), c);
				String jvalue = jrow.has(fieldName)?jrow.getString(fieldName):"";
				Method m = pd.getWriteMethod();
				// Here, unlike getObjects, a property without a write method is skipped rather
				// than invoked.
				if(m != null ) {
                    m.invoke(o, jvalue);
                }


			}
			return o;
	}

	public JSONArray getResultJSONArray(int index) {
		ArrayList rows = getResultSet(index);
		// A missing set becomes an empty JSON array rather than null.
		if(rows==null) rows=new ArrayList();
		JSONArray jrows = rows2jsonarray(rows);
		return jrows;		
	}

	public net.sf.json.JSONObject uniqueResult(int index) {
		ArrayList rows = getResultSet(index);		
		if(rows==null) rows=new ArrayList();
		JSONArray jrows = rows2jsonarray(rows);
		JSONObject jrow = null;
		// Takes the first row only; null when the set has no rows.
		if(jrows.size() > 0 ) jrow = jrows.getJSONObject(0);
		return jrow;		
	}

	public JSONObject pageResult() {
		JSONObject jres = new JSONObject();
		// Example: ten rows in set 0 and a set 1 whose first row has page_totalrecordnum 57 give
		// {"rows":[ten objects],"total":"57"}; with set 1 absent or empty, total is "0".
		ArrayList rows = getResultSet(0);
		if(rows==null) rows=new ArrayList();
		JSONArray jrows = rows2jsonarray(rows);
		jres.put("rows",jrows);
		
		ArrayList rows2 = getResultSet(1);	
		int nTotalSize = 0;
		if(rows2 != null && rows2.size() > 0 ) {
			// The cast requires set 1 to hold BasicDynaBean rows.
			JSONObject jrow2 = row2jsonobject((BasicDynaBean)rows2.get(0));
			nTotalSize =  jrow2.getInt("page_totalrecordnum");
		}
		
		jres.put("total",Integer.toString(nTotalSize));
		
		return jres;
	}
	/**
	 * Each element must be a BasicDynaBean, because every row is cast on the way out of the
	 * iterator.
	 */
	private JSONArray rows2jsonarray(ArrayList<BasicDynaBean> rows) {
		JSONArray jrows = new JSONArray();
		Iterator<BasicDynaBean> it = rows.iterator();
		while (it.hasNext()) {
			BasicDynaBean row = it.next();
			jrows.add(row2jsonobject(row));
		}
		return jrows;
	}
	private JSONObject row2jsonobject(BasicDynaBean row) {
		JSONObject jrow = new JSONObject();
		DynaProperty[] props = row.getDynaClass().getDynaProperties();
		for (int j = 0; j < props.length; j++) {
			DynaProperty prop = props[j];
			String key = prop.getName();
			Object value = row.get(key);
			// Every value, whatever its column type, is stored as a string and trimmed.
			String strValue = uString.getSQLFieldValue(value).trim();
			jrow.put(key, strValue);
		}
		return jrow;
	}
	
	
	public void addSplitPageResultSet(ResultSet resultSet,int start,int end) throws SQLException {
		// A negative start disables paging and stores the whole set as a RowSetDynaClass.
		if(start < 0) {
			addResultSet(resultSet);
			return;
		}
		// absolute needs a scrollable result set under JDBC. It places the cursor on row start, so
		// the first next() reads row start+1 and at most end-start rows follow. With start 1 and
		// end 5, rows 2 to 5 are copied.
		resultSet.absolute(start);
		ArrayList rs = new ArrayList();
		ResultSetMetaData rsmd = resultSet.getMetaData();
		// 列属性
		DynaProperty[] dps = new DynaProperty[rsmd.getColumnCount()];
		for(int i=0;i<dps.length;i++){
			// Column names are lower-cased, and the same lower-cased names are used to read values
			// as strings.
			dps[i]=new DynaProperty(rsmd.getColumnName(i+1).toLowerCase());
		}
		for (int i = start; i < end; i++) {
			BasicDynaClass bdc = new BasicDynaClass("", BasicDynaBean.class, dps);
			BasicDynaBean bdb = new BasicDynaBean(bdc);
			// Stops early when the result set runs out before end.
			if (!resultSet.next())
				break;
			for (int j = 0; j < dps.length; j++) {
				bdb.set(dps[j].getName(), resultSet.getString(dps[j].getName()));
			}
			rs.add(bdb);
		}
		if(rslist==null) rslist=new ArrayList();
		// ResultCount is left as is here; getResultCount recomputes it from rslist.
		rslist.add(rs);
	}
	
	
	public void addResultSet(ResultSet sqlResultSet)
	{
		if(rslist==null) rslist=new ArrayList();
		try {
			// If wrapping fails, the error is printed and no set is added.
			WQLRowSetDynaClass rs = new WQLRowSetDynaClass(sqlResultSet,true,-1,true);			
			rslist.add(rs);
			
			ResultCount=rslist.size();
		} catch (Exception e) {
		e.printStackTrace();
		}
	}
        /**
         * 当引擎采用自定义数据对象的时候存放结果
         * @param list
         */
     	public void addResultSet(ArrayList<BasicDynaBean> list)
	{
		if(rslist==null) rslist=new ArrayList();
                rslist.add(list);
                ResultCount=rslist.size();
	}
	public void clearResultSet(){
		// Drops all sets and zeroes both counts; the success flag and info lists are kept.
		rslist=null;
		ResultCount = 0;
		RowsCount = 0;
	}
	public ArrayList getInfoDump() {
		return InfoDump;
	}
	public void setInfoDump(ArrayList details) {
		InfoDump=details;
	}
	public ArrayList getInfoError() {
		return InfoError;
	}
	public void setInfoError(ArrayList details) {
		InfoError=details;
	}
	public ArrayList getInfoTrace() {
		return InfoTrace;
	}
	public void setInfoTrace(ArrayList details) {
		InfoTrace=details;
	}
	public int getResultCount(){
		// The count is refreshed from rslist on each call, since the list can grow through paths
		// that do not update ResultCount.
		if(rslist!=null) ResultCount=rslist.size();
		return ResultCount;
	}
	public void setResultSets(ArrayList details){
		// A null argument is ignored, keeping the current sets.
		if(details!=null) {
			rslist=details;
			ResultCount=rslist.size();
		}
	}
	
	public ArrayList getResultSets(){
		// Creates and keeps an empty list so callers can add sets to it directly.
		if(rslist==null) rslist=new ArrayList();
		return rslist;
	}

	public String toString() {
		StringBuffer sStr=new StringBuffer();

		if (InfoTrace!=null) {
			sStr.append("\n InfoTrace Size ="+InfoTrace.size() );
		}
		if (InfoError!=null) {
			sStr.append("\n InfoError Size ="+InfoError.size());
		}
		if (InfoDump!=null) {
			sStr.append("\n InfoDump Size ="+InfoDump.size());
		}
		if (rslist!=null) {
			sStr.append("\n 结果集总数为("+rslist.size()+")个");
			for (int i=1;i<=rslist.size();i++) {
				// An entry is a RowSetDynaClass or a plain list of BasicDynaBean (split page or
				// addResultSet(ArrayList)); a list takes its columns from its first row.
				Object rs=rslist.get(i-1);
				List rows=getResultSet(i-1);
				sStr.append( "\n 第("+i+")个结果集有("+rows.size()+")条记录");
				// 列属性
				DynaProperty[] properties = rs instanceof RowSetDynaClass ? ((RowSetDynaClass)rs).getDynaProperties()
						: rows.size()>0 ? ((BasicDynaBean)rows.get(0)).getDynaClass().getDynaProperties() : new DynaProperty[0];
				for(int j=0;j<properties.length;j++){
					sStr.append( "\n 字段("+j+")\t\t"+properties[j].getName() );
					// Only the first row's values are shown beside each column name.
					if(rows.size()>0){
						BasicDynaBean rowBean=(BasicDynaBean)rows.get(0);
					sStr.append( "\t\t\t|"+rowBean.get(properties[j].getName()));
					}
				}
			}
		}
		return sStr.toString();

	}
        /**
         * 测试方法
         * @param args
         */
	public static void main2s(String[] args) {

		// Sample run that executes a scrollable stored call and pages rows 2 to 5 into a
		// ResultBean; its name is not main, so the JVM will not start it.
		new ResultBean();

		try {
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			Connection conn = DriverManager.getConnection("jdbc:sqlserver://192.168.1.4:1433;User=dbuser;Password=<PASSWORD>;DatabaseName=test");
			conn.setAutoCommit(false);
			String sqlStr = "";
			CallableStatement st = conn.prepareCall(sqlStr, java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
			st.setString(1, "");
			st.setString(2, "");
			st.setString(3, "");
			st.setString(4, "");
			st.setString(5, "");			
			st.execute();
			ResultBean r = new ResultBean();
			ResultSet rs = st.getResultSet();
			r.addSplitPageResultSet(rs, 1, 5);
			
			st.close();
			st = null;
			conn.close();
			conn = null;
			
			
			ArrayList al = r.getResultSets();
			System.out.println(al.size());
			ArrayList temp = r.getResultSet(1);
			System.out.println(temp.size());
			System.out.println(temp.get(0).getClass().getName());
			BasicDynaBean bdb = (BasicDynaBean) temp.get(0);
			BasicDynaClass bdc = (BasicDynaClass) bdb.getDynaClass();
			DynaProperty[] dp = bdc.getDynaProperties();
			for (int i = 0; i < dp.length; i++) {
				System.out.println(dp[i] + "=" + bdb.get(dp[i].getName()));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
