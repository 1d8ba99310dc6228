/*
 * Describes one code model: a row source with a value (id) column and a name column, used to list
 * its rows, turn ids into display names and turn names back into ids. The public methods choose a
 * provider by datatype: TableProvider for "table", which queries a WQLObject with filter plus
 * condition, or WQLProvider for "wql", which runs a named WQL with whereclause, orderby and
 * condition params. Any other datatype gives empty or unchanged results. When usecache is "1", the
 * unconditioned row list is kept in WQLCore.bufferModuleData under the upper-cased module code and
 * is shared by all callers until reload removes it.
 */
package org.telnotro.module.wql.core.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.core.util.uLogger;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.WQLCore;

public class WQLModule {
	private static uLogger logger=new uLogger(WQLModule.class.getName());
	private String modulecode;
	private String modulename;
	/**
	 * Chooses the provider, matched ignoring case against "table" and "wql".
	 */
	private String datatype;
	private String datasource;
	/**
	 * Held in lower case by its setter; providers read the row column of this name to get each
	 * row's id.
	 */
	private String valuefield;
	/**
	 * Held in lower case by its setter; it is the default column that supplies display names.
	 */
	private String namefield;
	/**
	 * Fixed where-clause text. TableProvider ANDs it with the per-call condition, and WQLProvider
	 * passes it as the whereclause param.
	 */
	private String filter;
	private String orderby;
	/**
	 * "1" turns on the shared cache of the full row list. canJoin needs exactly "0", so any other
	 * value means no cache and no join.
	 */
	private String usecache;
	
	
	
	/**
	 * Upper-cases the code before lookup, so "dept" and "DEPT" reach the same entry. An unknown
	 * code is logged and gives null, and a null code throws NullPointerException.
	 */
	public static WQLModule getWQLModule(String modulecode){
		modulecode = modulecode.toUpperCase();
		if(WQLCore.moduleMap.containsKey(modulecode)){
			return WQLCore.moduleMap.get(modulecode);
		}else{
			logger.errorWithNoException("【WQL】-【WQLModule】：代码模型["+modulecode+"]不存在！");
			return null;
		}		
	}
	
	/**
	 * Returns the shared WQLCore field itself, so changes made through it affect every later
	 * lookup.
	 */
	public static HashMap<String,WQLModule> getWQLModuleMap(){
		return WQLCore.moduleMap;		
	}
	
	/**
	 * 将代码模型缓存内容清除并重新载入
	 * @throws Exception
	 */
	public void reload() throws Exception{
		// Does nothing unless usecache is "1". Removing the cached entry first makes the following
		// empty-condition query miss the cache, load afresh with no connection bean and store the
		// new list.
		try{
			if("1".equals(this.usecache)){
				WQLCore.bufferModuleData.remove(this.modulecode.toUpperCase());
				this.query("", null);
			}
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * 实现select name as name,value as value from datasource where (filter) and (condition) order by orderby 
	 * @param condition
	 * @param conb
	 * @return
	 */
	public ArrayList<WQLModuleBean> query(String condition,ConnectBean conb){
		// An unrecognised datatype leaves this empty list, and both providers also return a
		// non-null list, so this method never returns null.
		ArrayList<WQLModuleBean> list=new ArrayList<WQLModuleBean>();
		if("table".equalsIgnoreCase(datatype)){
			list=new TableProvider(conb,this).query(condition);
		}else if("wql".equalsIgnoreCase(datatype)){
			list=new WQLProvider(conb,this).query(condition);
		}
		return list;
	}	
	/**
	 * 将指定内容填充，获得填充后的能有效显示给用户看的字符串
	 * @param id
	 * @return
	 */
	public String id2name(String id,ConnectBean conb){
		return id2name(id,this.namefield,conb);
	}
	
	public String id2name(String id,String namefield,ConnectBean conb){
		// The id comes back as is when datatype matches neither provider.
		String result=id;
		if("table".equalsIgnoreCase(datatype)){
			result=new TableProvider(conb,this).getName(id,namefield);
		}else if("wql".equalsIgnoreCase(datatype)){
			result=new WQLProvider(conb,this).getName(id,namefield);
		}
		return result;
	} 
	/**
	 * 将用户可以看到的内容转变成ID
	 * 如果找不到相关的ID，则返回空列表
	 * @param value
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List name2id(String value,ConnectBean conb){
		List result=new ArrayList();
		if("table".equalsIgnoreCase(datatype)){
			result=new TableProvider(conb,this).getID(value);
		}else if("wql".equalsIgnoreCase(datatype)){
			result=new WQLProvider(conb,this).getID(value);
		}
		return result;
	}
	/**
	 * 过滤一个表格，比如datagrid，通过指定列名，将这一列的数据进行转换，转换后如果指定新列名则写入新列，如果不指定，则写入namefield列
	 * @param keyColname 主键列，用于查询数据中相关数据的主键ID
	 * @param namefield 字段，选填，如果不填，则使用本模块设置的namefield作为中哟啊显示的字段
	 * @param showColname 显示列，如果选择了namefield，则一定要选择showColname，否则失去filter的意义
	 * @param conb 指明连接bean，如果当前为table类型，可以选填或者空；当前为WQL，必须填写conb。
	 * @return JSONArray
	 */
	public JSONArray filter(JSONArray jrows,String keyColname,String namefield,String showColname,ConnectBean conb){
		// A null or empty namefield falls back to the module's own namefield, which then also
		// names the target column when showColname is blank.
		if(namefield==null||"".equals(namefield)){
			namefield=this.namefield;
		}
		for(int i=0; i<jrows.size(); i++){
			JSONObject jrow=jrows.getJSONObject(i);
			// A row without the key column looks up "", which getName returns unchanged, so that
			// row gets an empty display value. The array is changed in place and returned itself.
			String key=jrow.has(keyColname)?jrow.getString(keyColname):"";
			String tbValue=this.id2name(key, namefield,conb);
			if(showColname==null||"".equals(showColname)){
				//写入namefield列
				jrow.put(namefield, tbValue);
			}else{
				//指定字段显示
				jrow.put(showColname, tbValue);
			}
		}
		
		return jrows;
	}
	/**
	 * 是否可以连接，如果是table模型，在不使用缓存的情况下才可以连接
	 * @return
	 */
	public boolean canJoin(){
		// True only when usecache is exactly "0" and datatype is not "wql"; a null usecache gives
		// false.
		if("0".equals(usecache)&&!"wql".equalsIgnoreCase(datatype)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Serves table-type modules by querying the WQLObject named by datasource. Each public call
	 * builds a fresh instance around the given connection bean.
	 */
	class TableProvider{
		private ConnectBean conb;
		private WQLModule wm;
		
		public TableProvider(ConnectBean conb,WQLModule wm){
			this.conb=conb;
			this.wm=wm;
		}
		
		/**
		 * Returns null when the data source is unknown, when the query reports failure, or when
		 * anything throws. Otherwise it returns a list, possibly empty, with one bean per row
		 * carrying the name, the value and the whole row.
		 */
		private ArrayList<WQLModuleBean> loadData(String condition){
			ArrayList<WQLModuleBean> ls = null;
			try{
				WQLObject wqlObject=WQLObject.getWQLObject(this.wm.getDatasource());
				if(wqlObject!=null){
					StringBuffer sb=new StringBuffer();
					if(!"".equals(this.wm.getFilter().trim())){
						sb.append(this.wm.getFilter());
					}
					if(condition==null){condition="";}
					// The caller's condition is ANDed after the fixed filter: for filter "state=1"
					// and condition "code='A'" the where text becomes "state=1 AND code='A'".
					if(!"".equals(condition.trim())){
						if(sb.length()>0){
							sb.append(" AND ");
						}
						sb.append(condition);
					}
					ResultBean resultBean=wqlObject.query(sb.toString(), this.wm.getOrderby(), conb);
					if(resultBean.isSuccess()){
						JSONArray jrows=resultBean.getResultJSONArray(0);
						//缓存数据
						ls=new ArrayList<WQLModuleBean>();
						for(int i=0; i<jrows.size(); i++){
							JSONObject jrow=jrows.getJSONObject(i);
							// A row without the name or value column gets "" for it instead of
							// failing.
							String _name=jrow.has(this.wm.getNamefield())?jrow.getString(this.wm.getNamefield()):"";
							String _value=jrow.has(this.wm.getValuefield())?jrow.getString(this.wm.getValuefield()):"";
							WQLModuleBean wmb=new WQLModuleBean();
							wmb.setName(_name);
							wmb.setValue(_value);
							wmb.setRow(jrow);
							ls.add(wmb);
						}
					}else{
						// Each reported error is logged and ls stays null.
						ArrayList errList=resultBean.getInfoError();
						for(int i=0; i<errList.size(); i++){
							logger.errorWithNoException(errList.get(i).toString());
						}					
					}
				}else{
					logger.errorWithNoException("代码模型["+this.wm.getModulecode()+"]数据源["+this.wm.getDatasource()+"]不存在！");	
				}
			}catch(Exception e){
				logger.errorWithNoException(e.getMessage());
				e.printStackTrace();
			}
			return ls;
		}
		
		/**
		 * With caching on, a non-blank condition bypasses the cache and its result is not stored.
		 * A blank condition is served from the shared buffer, or loaded into it. The cached list
		 * is handed out as is, so all callers share it and must not alter it. A null load becomes
		 * an empty list and is never cached, so the next blank call tries to load again.
		 */
		public ArrayList<WQLModuleBean> query(String condition){
			ArrayList<WQLModuleBean> ls=new ArrayList<WQLModuleBean>();
			try{
				//查询缓存
				ArrayList<WQLModuleBean> data = null;
				if("1".equals(this.wm.getUsecache())){
					//如果查询条件有效，则查询后无需缓存
					if(!"".equals(condition.trim())){
						data=this.loadData(condition);
					}else{
						if(WQLCore.bufferModuleData.containsKey(this.wm.getModulecode().toUpperCase())){
							data=WQLCore.bufferModuleData.get(this.wm.getModulecode().toUpperCase());
						}else{
							data=this.loadData(condition);
							if(data!=null){
								//缓存该数据
								WQLCore.bufferModuleData.put(this.wm.getModulecode().toUpperCase(), data);
							}
						}					
					}
				}else{
					data=this.loadData(condition);
				}
				
				if(data!=null){
					ls=data;
				}
				
			}catch(Exception e){
				logger.errorWithNoException("代码模型["+this.wm.getModulecode()+"]数据查询错误："+e.getMessage());
				e.printStackTrace();
			}
			return ls;
		}

		/**
		 * Accepts a comma-separated id list and returns the names joined by commas in the same
		 * order, leaving any id with no matching row in its place. For ids "A,X" where only A maps
		 * to "Alpha", the result is "Alpha,X". A null or empty id comes back unchanged, and so
		 * does the id when any exception is caught.
		 */
		public String getName(String id,String namefield){
			String result=id;
			try{
				if("".equals(namefield.trim())){
					namefield=this.wm.getNamefield();
				}
				
				if(id!=null&&id.length()>0){
					String[] ids=id.split(",");
					ArrayList<WQLModuleBean> data=null;
					StringBuffer condition=new StringBuffer();
					if(ids.length!=1){
						StringBuffer idstr=new StringBuffer();
						for(int i=0; i<ids.length; i++){
							if(i>0){
								idstr.append(",");
							}
							// Quotes are doubled, so an id such as O'K becomes 'O''K' inside the
							// literal.
							idstr.append("'").append(ids[i].replace("'", "''")).append("'");
						}
						condition.append(this.wm.getValuefield()).append(" in (")
						.append(idstr).append(")");
					}else{
						condition.append(this.wm.getValuefield()).append("='").append(id.replace("'", "''")).append("'");
					}
					
					// With caching on, the whole cached list is scanned instead of running the id
					// condition.
					if("1".equals(this.wm.getUsecache())){
						data=this.query("");
					}else{
						data=this.query(condition.toString());
					}
					
					if(data!=null){
						StringBuffer namestr=new StringBuffer();
						for(int i=0; i<ids.length; i++){
							String name=ids[i];
							for(int j=0; j<data.size(); j++){
								HashMap<String,String> jrow=data.get(j).getRow();
								// Matching is on the value column. The first matching row wins,
								// and its namefield column supplies the name.
								if(name.equals(jrow.get(this.wm.getValuefield().toLowerCase()))){
									name=jrow.get(namefield.toLowerCase());
									break;
								}
							}
							if(i>0){
								namestr.append(",");
							}
							namestr.append(name);
						}
						result=namestr.toString();
					}else{
						logger.debug("代码模型["+this.wm.getModulecode()+"]内容为NULL");			
					}
				}				
			}catch(Exception e){
				logger.errorWithNoException("代码模型["+this.wm.getModulecode()+"]id("+this.wm.getValuefield()+")转name("+namefield+")错误："+e.getMessage());
				e.printStackTrace();
			}	
			return result;
		}
		@SuppressWarnings("unchecked")
		public List getID(String value){
			List result=new ArrayList();
			try{
				if(value!=null&&value.length()>0){
					String[] values=value.split(",");
					ArrayList<WQLModuleBean> data=null;
					StringBuffer condition=new StringBuffer();
					if(values.length!=1){
						StringBuffer idstr=new StringBuffer();
						for(int i=0; i<values.length; i++){
							if(i>0){
								idstr.append(",");
							}
							idstr.append("'").append(values[i].replace("'", "''")).append("'");
						}
						condition.append(this.wm.getNamefield()).append(" in (")
						.append(idstr).append(")");
					}else{
						condition.append(this.wm.getNamefield()).append("='").append(value.replace("'", "''")).append("'");
					}
					
					if("1".equals(this.wm.getUsecache())){
						data=this.query("");
					}else{
						data=this.query(condition.toString());
					}
					
					if(data!=null){
						//遍历数据查询ID
						for(int i=0; i<values.length; i++){
							String name=values[i];
							for(int j=0; j<data.size(); j++){
								HashMap<String,String> jrow=data.get(j).getRow();
								if(name.equals(jrow.get(this.wm.getNamefield().toLowerCase()))){
									result.add(jrow.get(this.wm.getValuefield().toLowerCase()));
								}
							}
						}
					}else{
						logger.debug("代码模型["+this.wm.getModulecode()+"]内容为NULL");			
					}
				}				
			}catch(Exception e){
				logger.errorWithNoException(e.getMessage());
				e.printStackTrace();
			}	
			return result;
		}
	}
	
	/**
	 * Performs the same lookups as TableProvider, but its rows come from the named WQL definition
	 * in datasource. That definition receives filter, orderby and condition as parameters instead
	 * of a where text built here.
	 */
	class WQLProvider{
		private ConnectBean conb;
		private WQLModule wm;
		
		public WQLProvider(ConnectBean conb,WQLModule wm){
			this.conb=conb;
			this.wm=wm;
		}
		
		private ArrayList<WQLModuleBean> loadData(String condition){
			ArrayList<WQLModuleBean> ls = null;
			try{
				// Filter and condition are passed separately, and the WQL definition decides how
				// they combine. As in TableProvider, failures are logged and give null.
				ResultBean resultBean=WQL.getWO(this.wm.getDatasource()).addParam("whereclause", this.wm.getFilter()).addParam("orderby",this.wm.getOrderby()).addParam("condition", condition).process(conb);
				if(resultBean.isSuccess()){
					JSONArray jrows=resultBean.getResultJSONArray(0);
					//缓存数据
					ls=new ArrayList<WQLModuleBean>();
					for(int i=0; i<jrows.size(); i++){
						JSONObject jrow=jrows.getJSONObject(i);
						String _name=jrow.has(this.wm.getNamefield())?jrow.getString(this.wm.getNamefield()):"";
						String _value=jrow.has(this.wm.getValuefield())?jrow.getString(this.wm.getValuefield()):"";
						WQLModuleBean wmb=new WQLModuleBean();
						wmb.setName(_name);
						wmb.setValue(_value);
						wmb.setRow(jrow);
						ls.add(wmb);
					}
				}else{
					ArrayList errList=resultBean.getInfoError();
					for(int i=0; i<errList.size(); i++){
						logger.errorWithNoException(errList.get(i).toString());
					}					
				}
			}catch(Exception e){
				logger.errorWithNoException(e.getMessage());
				e.printStackTrace();
			}
			return ls;
		} 

		/**
		 * Follows the same caching rules as TableProvider.query and uses the same buffer key, so a
		 * module's cache entry is the same whichever provider filled it.
		 */
		public ArrayList<WQLModuleBean> query(String condition){
			ArrayList<WQLModuleBean> ls=new ArrayList<WQLModuleBean>();
			try{
				//查询缓存
				ArrayList<WQLModuleBean> data = null;
				if("1".equals(this.wm.getUsecache())){
					//如果查询条件有效，则查询后无需缓存
					if(!"".equals(condition.trim())){
						data=this.loadData(condition);
					}else{
						if(WQLCore.bufferModuleData.containsKey(this.wm.getModulecode().toUpperCase())){
							data=WQLCore.bufferModuleData.get(this.wm.getModulecode().toUpperCase());
						}else{
							data=this.loadData(condition);
							if(data!=null){
								//缓存该数据
								WQLCore.bufferModuleData.put(this.wm.getModulecode().toUpperCase(), data);
							}
						}					
					}
				}else{
					data=this.loadData(condition);
				}
				
				if(data!=null){
					ls=data;
				}
			}catch(Exception e){
				logger.errorWithNoException("代码模型["+this.wm.getModulecode()+"]数据查询错误："+e.getMessage());
				e.printStackTrace();
			}
			return ls;
		}
		
		/**
		 * Performs the same comma-list id-to-name conversion as TableProvider.getName, with the
		 * same fallbacks.
		 */
		public String getName(String id,String namefield){
			String result=id;
			try{
				if("".equals(namefield.trim())){
					namefield=this.wm.getNamefield();
				}
				
				if(id!=null&&id.length()>0){
					String[] ids=id.split(",");
					ArrayList<WQLModuleBean> data=null;
					StringBuffer condition=new StringBuffer();
					if(ids.length!=1){
						StringBuffer idstr=new StringBuffer();
						for(int i=0; i<ids.length; i++){
							if(i>0){
								idstr.append(",");
							}
							idstr.append("'").append(ids[i].replace("'", "''")).append("'");
						}
						condition.append(this.wm.getValuefield()).append(" in (")
						.append(idstr).append(")");
					}else{
						condition.append(this.wm.getValuefield()).append("='").append(id.replace("'", "''")).append("'");
					}
					
					if("1".equals(this.wm.getUsecache())){
						data=this.query("");
					}else{
						data=this.query(condition.toString());
					}
					
					if(data!=null){
						StringBuffer namestr=new StringBuffer();
						for(int i=0; i<ids.length; i++){
							String name=ids[i];
							for(int j=0; j<data.size(); j++){
								HashMap<String,String> jrow=data.get(j).getRow();
								if(name.equals(jrow.get(this.wm.getValuefield().toLowerCase()))){
									name=jrow.get(namefield.toLowerCase());
									break;
								}
							}
							if(i>0){
								namestr.append(",");
							}
							namestr.append(name);
						}
						result=namestr.toString();
					}else{
						logger.debug("代码模型["+this.wm.getModulecode()+"]内容为NULL");			
					}
				}
			}catch(Exception e){
				logger.errorWithNoException("代码模型["+this.wm.getModulecode()+"]id("+this.wm.getValuefield()+")转name("+namefield+")错误："+e.getMessage());
				e.printStackTrace();
			}	
			return result;
		}
		@SuppressWarnings("unchecked")
		public List getID(String value){
			List result=new ArrayList();
			try{
				if(value!=null&&value.length()>0){
					String[] values=value.split(",");
					ArrayList<WQLModuleBean> data=null;
					StringBuffer condition=new StringBuffer();
					if(values.length!=1){
						StringBuffer idstr=new StringBuffer();
						for(int i=0; i<values.length; i++){
							if(i>0){
								idstr.append(",");
							}
							idstr.append("'").append(values[i].replace("'", "''")).append("'");
						}
						condition.append(this.wm.getNamefield()).append(" in (")
						.append(idstr).append(")");
					}else{
						condition.append(this.wm.getNamefield()).append("='").append(value.replace("'", "''")).append("'");
					}
					
					if("1".equals(this.wm.getUsecache())){
						data=this.query("");
					}else{
						data=this.query(condition.toString());
					}
					
					if(data!=null){
						//遍历数据查询ID
						for(int i=0; i<values.length; i++){
							String name=values[i];
							for(int j=0; j<data.size(); j++){
								HashMap<String,String> jrow=data.get(j).getRow();
								if(name.equals(jrow.get(this.wm.getNamefield().toLowerCase()))){
									result.add(jrow.get(this.wm.getValuefield().toLowerCase()));
								}
							}
						}
					}else{
						logger.debug("代码模型["+this.wm.getModulecode()+"]内容为NULL");			
					}
				}				
			}catch(Exception e){
				logger.errorWithNoException(e.getMessage());
				e.printStackTrace();
			}	
			return result;
		}			
	}

	
	public String getModulecode() {
		return modulecode;
	}
	public void setModulecode(String modulecode) {
		this.modulecode = modulecode;
	}

	public String getModulename() {
		return modulename;
	}
	public void setModulename(String modulename) {
		this.modulename = modulename;
	}
	public String getDatatype() {
		return datatype;
	}
	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}
	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}
	public String getValuefield() {
		return valuefield;
	}
	public void setValuefield(String valuefield) {
		// Lower-cased on set; a null argument throws NullPointerException.
		this.valuefield = valuefield.toLowerCase();
	}
	public String getNamefield() {
		return namefield;
	}
	public void setNamefield(String namefield) {
		// Lower-cased on set; a null argument throws NullPointerException.
		this.namefield = namefield.toLowerCase();
	}
	public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	public String getOrderby() {
		return orderby;
	}
	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}
	public String getUsecache() {
		return usecache;
	}
	public void setUsecache(String usecache) {
		this.usecache = usecache;
	}
	/**
	 * 转换成JSONObject
	 * @return
	 */
	public JSONObject toJSON(){
		// Copies all nine settings under their field names; valuefield and namefield appear in
		// their stored lower case.
		JSONObject obj=new JSONObject();
		obj.put("modulecode", this.modulecode);
		obj.put("modulename", this.modulename);
		obj.put("datatype", this.datatype);
		obj.put("datasource", this.datasource);
		obj.put("valuefield", this.valuefield);
		obj.put("namefield", this.namefield);
		obj.put("filter", this.filter);
		obj.put("orderby", this.orderby);
		obj.put("usecache", this.usecache);
		return obj;
	}
}
