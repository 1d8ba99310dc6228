/*
 * Holds the state of one process run: declared parameters, query and call results, and the
 * statement and transaction handles. Declarations reach initIOParam, which files each full name
 * into IN, OUT or TEMP by its prefix and records its type in IOType. init clears the values before
 * a run. setParam and setIOParam then fill the values, and getIOParam and getIOParamSQL read them
 * back, with nLoop picking a row of a detail array. replaceParam4SQL turns SQL text into
 * placeholder SQL plus an ordered bind list, while setQueryParam loads a ResultSet into QUERY for
 * getQueryParam.
 */
package org.telnotro.module.wql.core.engine.object;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.transaction.UserTransaction;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.RowSetDynaClass;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.util.uString;
import org.telnotro.module.wql.core.DataType;
import org.telnotro.module.wql.core.bean.ErrorBean;
import org.telnotro.module.wql.core.bean.ParameterBean;
import org.telnotro.module.wql.core.bean.ResultBean;
import org.telnotro.module.wql.core.bean.WQLRowSetDynaClass;
import org.telnotro.module.wql.core.engine.WQLFun;

/**
 * Scalar values are Strings and detail values are 10000-slot String arrays, so any row index from
 * 10000 upward throws ArrayIndexOutOfBoundsException on write.
 */
public class WP implements Serializable,Cloneable{
	private static final long serialVersionUID = -3298593250568558161L;

	public static WDKLogger logger = new WDKLogger(WP.class.getName());
	
	//类型和参数不要写反了
	protected List INDEF = new ArrayList();
	protected List OUTDEF = new ArrayList();
	protected List TEMPDEF = new ArrayList();
	/**
	 * Keys are the full prefixed names, such as "输入.x", exactly as given to initIOParam. The DEF
	 * lists above keep declaration order, which toString and findClobs walk.
	 */
	protected HashMap IN = new HashMap();
	protected HashMap OUT = new HashMap();
	protected HashMap TEMP = new HashMap();
	protected HashMap IOType = new HashMap();//定义的类型 key为 IN.参数名称
	
	/**
	 * Keys are upper-cased column names from setQueryParam. A value is a String after a single-row
	 * or empty result, or an array after a multi-row result.
	 */
	protected HashMap QUERY = new HashMap();
	protected HashMap CALL = new HashMap();

	public String sSQL = "";//临时存储sql语句,便于错误时获取
	public String sCalculate = "";//临时存储计算表达式,便于错误时获取

	public ArrayList ALInfoDump = null; 
	public ArrayList ALInfoError = null; 
	public ArrayList ALInfoTrace = null;

	public ErrorBean InfoDump;//数据块异常
	public ErrorBean InfoError;//运行异常
	public ErrorBean InfoTrace;//循环跟踪异常
	
	public int IRowsCount = 0;//查询的总行数
	public ResultBean rb = new ResultBean();//执行结果集,一次性返回的数据

	//	==================事务相关========================
	public Connection conn = null;
	public UserTransaction utx = null;
	//	=============================
	
	//stp参数
	public CallableStatement st = null;
	public ResultSet rs = null;
	public boolean _hasResultSet = false;	//结果集
	public int _SpSuccess;
	public boolean _success = false;	
	public boolean _state;

	//结果集排序分页参数
	public int PAGE_PAGESTART = -99;
	public int PAGE_PAGERECORDNUM = -99;
	public String SORT_ORDERBYFIELD = "";

	/**
	 * Keeps every declared key, plus INDEF, OUTDEF, TEMPDEF and IOType, so declarations survive
	 * between runs while values are wiped. The connection, statement, result set and paging fields
	 * are left as they are.
	 */
	public void init(){
		//每条流程重新分配 这个信息表对象
		this.ALInfoDump = new ArrayList();
		this.ALInfoError = new ArrayList();
		this.ALInfoTrace = new ArrayList();

		this.sSQL = "";//临时存储sql语句,便于错误时获取
		this.sCalculate = "";//临时存储计算表达式,便于错误时获取
		this.rb = new ResultBean();
		
		// Each put only replaces the value of a key that already exists, so the map is not
		// structurally modified and the key-set iterator stays valid. Each value is reset to a
		// fresh empty String or a fresh 10000-slot array, keeping its current kind.
		Set keyIN = IN.keySet();
    	Iterator it = keyIN.iterator();
    	while(it.hasNext()) {
    		Object key = it.next();
    		Object value = IN.get(key);
    		if(uString.isString(value)){
        		IN.put(key, new String());
    		}else{
        		IN.put(key, new String[10000]);
    		}
    	}

		Set keyOUT = OUT.keySet();
    	Iterator it1 = keyOUT.iterator();
    	while(it1.hasNext()) {
    		Object key = it1.next();
    		Object value = OUT.get(key);
    		if(uString.isString(value)){
    			OUT.put(key, new String());
    		}else{
    			OUT.put(key, new String[10000]);
    		}
    	}

		Set keyTEMP = TEMP.keySet();
    	Iterator it2 = keyTEMP.iterator();
    	while(it2.hasNext()) {
    		Object key = it2.next();
    		Object value = TEMP.get(key);
    		if(uString.isString(value)){
    			TEMP.put(key, new String());
    		}else{
    			TEMP.put(key, new String[10000]);
    		}
    	}

		Set keyQUERY = QUERY.keySet();
    	Iterator it3 = keyQUERY.iterator();
    	while(it3.hasNext()) {
    		Object key = it3.next();
    		Object value = QUERY.get(key);
    		if(uString.isString(value)){
    			QUERY.put(key, new String());
    		}else{
    			QUERY.put(key, new String[10000]);
    		}
    	}
    	
		Set keyCALL = CALL.keySet();
    	Iterator it4 = keyCALL.iterator();
    	while(it4.hasNext()) {
    		Object key = it4.next();
    		Object value = CALL.get(key);
    		if(uString.isString(value)){
    			CALL.put(key, new String());
    		}else{
    			CALL.put(key, new String[10000]);
    		}
    	}
	}
	
	/**
	 * Dumps only IN values in declaration order. Null array slots are skipped, so a detail array
	 * shows only the rows that were set.
	 */
	public String toString(){
		StringBuffer sStr = new StringBuffer();
		sStr.append("\n IO值:");
		Iterator it = INDEF.iterator();
		while(it.hasNext()) {
    		String key = (String)it.next();
    		Object value = IN.get(key);
    		if(uString.isString(value)){
    			sStr.append("\n "+key+" = "+value);
    		}else if("[Ljava.lang.String;".equals(value.getClass().getName())){
    			String[] strarr = (String[]) value;
    			for(int i=0; i<strarr.length; i++){
    				if(strarr[i] == null){
    					continue;
    				}
    				sStr.append("\n "+key+"["+i+"] = "+strarr[i]);
    			}
    		}else{
    			sStr.append("\n "+key+" = "+value.toString());
    		}
    	}
		return sStr.toString();
	}
    protected void setIN(String name, Object param){
    	IN.put(name, param);
    }
    protected Object getIN(String name){
    	return IN.get(name);
    }
    protected void setOUT(String name, Object param){
    	OUT.put(name, param);
    }
    protected Object getOUT(String name){
    	return OUT.get(name);
    }
    protected void setTEMP(String name, Object param){
    	TEMP.put(name, param);
    }
    protected Object getTEMP(String name){
    	return TEMP.get(name);
    }
    protected void setCALL(String name, Object param){
    	CALL.put(name, param);
    }
    protected Object getCALL(String name){
    	return CALL.get(name);
    }
    
    /**
     * Tries the name under the "输入." key, then the "输入明细." key, then the "输入对象." key, and uses the
     * first one that holds a value. A declared key always does, because initIOParam and init store
     * non-null values.
     */
    protected void setParam(String name, Object value){
    	//只是通过object为了兼容数组或者String,判断是否属于赋值对应的IO参数
    	Object o = IN.get("输入."+name);
    	// Turning null into "" means a null for a detail name then fails the String[] check and is
    	// only logged.
    	if(value == null){
    		value = "";
    	}
    	// A value of the wrong kind is logged and dropped, so the earlier value stays in place.
    	if(o != null){
    		if(uString.isString(value)){
    			IN.put("输入."+name, value);
    		}else{
        		logger.warn("IO输入参数类型错误，"+name+"应为String");
    		}
    	}else{
        	o = IN.get("输入明细."+name);
        	if(o != null){
        		if("[Ljava.lang.String;".equals(value.getClass().getName())){
        			IN.put("输入明细."+name, value);
        		}else{
            		logger.warn("IO输入参数类型错误，"+name+"应为StringArray");
        		}
        	}else{
        		o = IN.get("输入对象."+name);
        		if(o != null){
        			IN.put("输入对象."+name,value);
        		}else{
            		logger.errorWithNoException("IO输入参数没有找到对应的属性对象：IO no Param "+name);
        		}
        	}
    	}
    }
    /*
     * 处理一条数据的IO类型,添加到对应的IO容器中
     */
    protected void initIOParam(String cmdstr){
		// Splits on single spaces and uses token 0 as the name and token 2 as the type; token 1 is
		// ignored. For "A x B", A gets type B. With fewer than three tokens this throws, and
		// doubled spaces shift the tokens.
		String[] arr = cmdstr.split(" ");
		String ioname = arr[0];
		String iotype = arr[2];
    	IOType.put(ioname, iotype.toUpperCase());
    	// The order of the checks matters, because "输入" is also a prefix of "输入对象" and "输入明细", and
    	// "输出" and "临时" are prefixes of their detail forms. The longer prefixes must be tested
    	// first.
    	if(ioname.startsWith("输入对象")){
    		setIN(ioname, new String());
    		INDEF.add(ioname);
    	}else if(ioname.startsWith("输入明细")){
    		setIN(ioname, new String[10000]);
    		INDEF.add(ioname);
    	}else if(ioname.startsWith("输入")){
    		setIN(ioname, new String());
    		INDEF.add(ioname);
    	}else if(ioname.startsWith("输出明细")){
    		setOUT(ioname, new String[10000]);
    		OUTDEF.add(ioname);
    	}else if(ioname.startsWith("输出")){
    		setOUT(ioname, new String());
    		OUTDEF.add(ioname);
    	}else if(ioname.startsWith("临时明细")){
    		setTEMP(ioname, new String[10000]);
    		TEMPDEF.add(ioname);
    	}else if(ioname.startsWith("临时")){
    		setTEMP(ioname, new String());
    		TEMPDEF.add(ioname);
    	}
    }
    
    /*
     * 获取参数值,nLoop = -1时表示取明细的数组
     */
    public Object getIOParam(String name,int nLoop){
    	// Starts as the name itself, so a token with no known prefix comes back unchanged, as a
    	// literal.
    	Object value = name;
    	if(name.startsWith("输入对象.")){
    		value = getIN(name);
    	}else if(name.startsWith("输入.")){
    		value = (String)getIN(name);
    	}else if(name.startsWith("输入明细.")){
    		if(-1 == nLoop){
    			value = (String[])getIN(name);
    		}else{
        		String[] arr = (String[])getIN(name);
        		if(arr != null && arr.length > nLoop){
        			value = arr[nLoop];
        		}else{
        			value = "";
        		}
    		}
    	}else if(name.startsWith("输出.")){
    		value = (String)getOUT(name);
    	}else if(name.startsWith("输出明细.")){
    		if(-1 == nLoop){
    			value = (String[])getOUT(name);
    		}else{
        		String[] arr = (String[])getOUT(name);
        		if(arr != null && arr.length > nLoop){
        			value = arr[nLoop];
        		}else{
        			value = "";
        		}
    		}
    	}else if(name.startsWith("临时.")){
    		value = (String)getTEMP(name);
    	}else if(name.startsWith("临时明细.")){
    		if(-1 == nLoop){
    			value = (String[])getTEMP(name);
    		}else{
        		String[] arr = (String[])getTEMP(name);
        		if(arr != null && arr.length > nLoop){
        			value = arr[nLoop];
        		}else{
        			value = "";
        		}
    		}
    	}else if(name.startsWith("\"") && name.endsWith("\"")){//取去掉引号的字符串
    		// A lone quote character is both the start and the end quote. It is kept as it is
    		// rather than cut to an empty substring.
    		if(!"\"".equals(name)){
    			value = name.substring(1,name.length()-1);
    		}
    	}else if(name.equals("UNIONSTR")){//特殊扩展
    		// Resolves to an empty string rather than to the name.
    		value = "";
    	}
    	return value;
    }
    /*
     * 获取参数值,用于拼SQL的场景,nLoop = -1时表示取明细的数组,返回为String的场景
     */
    public String getIOParamSQL(String name, int nLoop){
    	// For a detail name, nLoop of -1 falls back to row 0 here, because the result must be one
    	// String.
    	String value = "";
    	Object o = getIOParam(name,nLoop);
    	if(uString.isString(o)){
    		value = (String)o;
    	}else{
    		if(-1 == nLoop){
    			nLoop = 0;
    		}
    		String[] arr = (String[])o;
    		if(arr != null && arr.length > nLoop){
    			value = arr[nLoop];
    		}else{
    			value = "";
    		}
    	}
    	//通过类型分析是否需要加引号
    	//若直接写的字符串则不做处理
    	String typeName = (String)IOType.get(name);
    	// A name with no declared type is treated as literal text, and the name is returned
    	// unquoted. For example, the quoted token "\"abc\"" comes back with its quotes.
    	if(typeName == null){
    		value = name;
    		return value;
    	}
    	String type = DataType.getFieldType(typeName);
    	if(DataType._STRING.equals(type)){
    		if(value != null){
    			value = uString._replaceStr(value, "'", "''");
    		}
    		// For a string-typed name holding O'Neil, the result is 'O''Neil', because each single
    		// quote is doubled before the value is wrapped.
    		value = "'"+value+"'";
    	}
    	return value;
    }
    /*
     * nLoop = -1时表示取明细的数组
     */
    public void setIOParam(String name, Object value, int nLoop){
    	// A name with no matching prefix is silently ignored.
    	if(name.startsWith("输入对象.")){
    		setIN(name, value);
    	}else if(name.startsWith("输入明细.")){
        	//明细 
    		//不通类型转换
    		String[] strarr = (String[])getIN(name);
    		// For a detail target, nLoop of -1 means row 0. An array value is copied in starting
    		// at slot nLoop, so an array of 3 with nLoop 2 fills slots 2 to 4. A String fills only
    		// slot nLoop. The stored array is changed in place and then put back.
    		if(-1 == nLoop){
    			nLoop = 0;
    		}
    		if(!uString.isString(value)){
    			String[] arrtmp = (String[])value;
    			for(int i=0; i<arrtmp.length; i++){
    				strarr[i+nLoop] = arrtmp[i];
    			}
    		}else{
    			strarr[nLoop] = (String)value;
    		}
    		setIN(name, strarr);
    	}else if(name.startsWith("输入.")){
    		// A scalar target given an array keeps only element 0, and an empty array throws.
    		String strTemp = "";
    		if(uString.isString(value)){
    			strTemp = (String)value;
    		}else{
    			String[] arrtmp = (String[])value;
    			strTemp = arrtmp[0];
    		}
    		setIN(name, strTemp);
    	}else if(name.startsWith("输出明细.")){
        	//明细 
    		//不通类型转换
    		String[] strarr = (String[])getOUT(name);
    		if(-1 == nLoop){
    			nLoop = 0;
    		}
    		if(!uString.isString(value)){
    			String[] arrtmp = (String[])value;
    			for(int i=0; i<arrtmp.length; i++){
    				strarr[i+nLoop] = arrtmp[i];
    			}
    		}else{
    			strarr[nLoop] = (String)value;
    		}
    		setOUT(name, strarr);
    	}else if(name.startsWith("输出.")){
    		String strTemp = "";
    		if(uString.isString(value)){
    			strTemp = (String)value;
    		}else{
    			String[] arrtmp = (String[])value;
    			strTemp = arrtmp[0];
    		}
    		setOUT(name, strTemp);
    	}else if(name.startsWith("临时明细.")){
        	//明细 
    		//不通类型转换
    		String[] strarr = (String[])getTEMP(name);
    		if(-1 == nLoop){
    			nLoop = 0;
    		}
    		if(!uString.isString(value)){
    			String[] arrtmp = (String[])value;
    			for(int i=0; i<arrtmp.length; i++){
    				strarr[i+nLoop] = arrtmp[i];
    			}
    		}else{
    			strarr[nLoop] = (String)value;
    		}
    		setTEMP(name, strarr);
    	}else if(name.startsWith("临时.")){
    		String strTemp = "";
    		if(uString.isString(value)){
    			strTemp = (String)value;
    		}else{
    			String[] arrtmp = (String[])value;
    			strTemp = arrtmp[0];
    		}
    		setTEMP(name, strTemp);
    	}
    }

    public void setQueryParam(ResultSet resultset){
		try {
			// Column names are upper-cased for both the put and the later get, so lookups do not
			// depend on how the driver cases them. QUERY is never cleared, so columns left from
			// earlier queries remain.
			RowSetDynaClass rs = new WQLRowSetDynaClass(resultset);
			List rows = rs.getRows();
			DynaProperty[] properties = rs.getDynaProperties();
			// The shape depends on the row count. Two or more rows give one array per column with
			// row i in slot i. One row gives plain Strings. No rows give an empty String for each
			// column, so later reads see "" rather than null.
			if(rows.size()>1){//多行
				for(int i=0; i<properties.length; i++){
					QUERY.put(properties[i].getName().toUpperCase(), new String[10000]);
				}
				for (int i = 0; i < rows.size(); i++){ 
					BasicDynaBean rowBean = (BasicDynaBean) rows.get(i);
					for (int j = 0; j < properties.length; j++) {
						String key = properties[j].getName();
						Object value = rowBean.get(key);
						//对于空字符串 赋值为“” 便于后期处理
						if(value == null){
							value = "";
						}
						// SQL NULL is stored as "", so a read cannot tell it apart from an empty
						// string.
						String[] arr = (String[])QUERY.get(key.toUpperCase());
						arr[i] = value.toString();
						QUERY.put(key.toUpperCase(),arr);
					}
				}
			}else if(1 == rows.size()){//单行
				for(int i=0; i<properties.length; i++){
					QUERY.put(properties[i].getName().toUpperCase(), new String());
				}
				BasicDynaBean rowBean = (BasicDynaBean) rows.get(0);
				for (int j = 0; j < properties.length; j++) {
					String key = properties[j].getName();
					Object value = rowBean.get(key);
					//对于空字符串 赋值为“” 便于后期处理
					if(value == null){
						value = "";
					}
					QUERY.put(key.toUpperCase(),value.toString());
				}
			}else{//空
				for(int i=0; i<properties.length; i++){
					QUERY.put(properties[i].getName().toUpperCase(), new String());
				}
			}

		} catch (SQLException e) {
			// The exception is only printed, so QUERY may be left partly filled and the caller
			// gets no signal.
			e.printStackTrace();
		}
    }
    /*
     * toParamName为明细时返回数组,否则返回字符串
     */
    public Object getQueryParam(String queryParamName, String toParamName){
    	// Returns null only when the column is absent. The target name decides the shape, not the
    	// stored value.
    	Object o = QUERY.get(queryParamName.toUpperCase());
    	if(o == null){
    		return null;
    	}
    	// For a detail target, a single-row String is wrapped into a one-element array.
    	if(-1 != toParamName.indexOf("明细")){
        	if(!uString.isString(o)){//已经是数组
        		return o;
        	}else{
        		String[] arr = new String[1];
        		arr[0] = (String)o;
        		return arr;
        	}
    	}else{//非数组
        	if(!uString.isString(o)){//已经有是数组
        		// For a scalar target, a multi-row column gives its first row.
        		return ((String[])o)[0];
        	}else{
        		return (String)o;
        	}
    	}
    }
    

    
    /**
     * Demonstrates replacing named parameters in SQL text with the same three-step regex order
     * that findClobs uses for detection.
     */
    public static void main(String[] args){
    	boolean isrep;
    	String sql = "INSERT INTO t_wdk_wf_taskrecord( id ,pdid ,piid ,taskid ,subtaskid ,issubtask ,nodename ,nodetype ," +
    			"signtype ,actorid ,actortype ,actorname ,deptid ,deptname ,operdt ,comment ,target ,targettype ," +
    			"prenode ,prenodetype ,presigntype ,preactorid ,preactortype ,preactorname ,predeptid ," +
    			"predeptname ,preoperdt ,precomment ) values ( 输入.id ,输入.pdid ,输入.piid ,输入.taskid ," +
    			"输入.subtaskid ,输入.issubtask ,输入.nodename ,输入.nodetype ,输入.signtype ,输入.actorid ,输入.actortype ," +
    			"输入.actorname ,输入.deptid ,输入.deptname ,输入.operdt ,输入.comment ,  " +
    			"输入.target ,输入.targettype ,输入.prenode ,输入.prenodetype ,输入.presigntype ,输入.preactorid ," +
    			"输入.preactortype ,输入.preactorname ,输入.predeptid ,输入.predeptname ,输入.preoperdt ,输入.precomment ) ";
    	String key = "输入.prenode";
    	String value = "''";
    	isrep = false;
		// Matches the key only when whitespace follows it, so "输入.prenode" does not hit
		// "输入.prenodetype". In "输入.prenode ,", the match takes the space as well, giving "'',".
		Pattern pattern = Pattern.compile(key+"[ \n\b\r\t]+");
		Matcher matcher = pattern.matcher(sql);
		if(matcher.find()){
			sql = matcher.replaceAll(value);
			isrep = true;
		}
		if(!isrep){
			// Second try: the key followed by commas, which are replaced along with it.
			pattern = Pattern.compile(key+"[,]+");
			matcher = pattern.matcher(sql);
			if(matcher.find()){
				sql = matcher.replaceAll(value);
				isrep = true;
			}
		}
		if(!isrep){
    		// Last resort: replaces every occurrence of the key, with no check on what follows it.
    		sql = sql.replaceAll(key, value);
		}
    	System.out.println(sql);
    	

    	// Done after the shorter key, so the earlier step cannot have cut into this longer name.
    	key = "输入.prenodetype";
    	value = "''";
    	isrep = false;
		pattern = Pattern.compile(key+"[ \n\b\r\t]+");
		matcher = pattern.matcher(sql);
		if(matcher.find()){
			sql = matcher.replaceAll(value);
			isrep = true;
		}
		if(!isrep){
			pattern = Pattern.compile(key+"[,]+");
			matcher = pattern.matcher(sql);
			if(matcher.find()){
				sql = matcher.replaceAll(value);
				isrep = true;
			}
		}
		if(!isrep){
    		sql = sql.replaceAll(key, value);
		}
    	System.out.println(sql);
    }
    
    
    /**
     * Collects, in declaration order, the values of C_-typed input and temp names that occur in
     * the SQL. Inputs come first, then temps.
     */
    public ArrayList<String> findClobs(String sql, int nLoop) throws Exception{
		//收集SQL中出现的C_类型输入参数及临时变量的值
    	ArrayList<String> clobs = new ArrayList<String>();
    	// Row -1 means row 0, and a short or missing array gives "".
    	if(-1 == nLoop){
			nLoop = 0;
		}
    	Iterator it = INDEF.iterator();
    	while(it.hasNext()) {
    		String key = (String)it.next();
    		Object o = IN.get(key);
    		String value = "";
    		if(uString.isString(o)){
    			value = (String)o;
    		}else{
    			String[] arr = (String[])o;
    			if(arr != null && arr.length > nLoop){
    				value = arr[nLoop];
    			}else{
    				value = "";
    			}
    		}
        	String iotype = (String)IOType.get(key);
        	if(iotype == null){
        		throw new Exception("输入参数["+key+"]未定义数据类型");
        	}

        	if(iotype.toUpperCase().startsWith("C_")){//C_开头的类型
        		// Only input values are wrapped in spaced single quotes. Temp values below are
        		// added raw.
        		value = " '"+value+"' ";
        		boolean isshow = false;
        		// Counts as present only when whitespace or a comma follows the key. A name at the
        		// very end of the SQL, with nothing after it, is not found.
        		Pattern pattern = Pattern.compile(key+"[ \n\b\r\t]+");
        		Matcher matcher = pattern.matcher(sql);
        		if(matcher.find()){
        			isshow = true;
        		}
        		if(!isshow){
        			pattern = Pattern.compile(key+"[,]+");
        			matcher = pattern.matcher(sql);
        			if(matcher.find()){
        				isshow = true;
        			}
        		}
        		if(isshow){
        			clobs.add(value);
        		}
        	}
    	}
    	// Same scan over temp names. A name with no type throws here just as it does for inputs.
    	Iterator it1 = TEMPDEF.iterator();
    	while(it1.hasNext()) {
    		String key = (String)it1.next();
    		Object o = TEMP.get(key);
    		String value = "";
    		if(uString.isString(o)){
    			value = (String)o;
    		}else{
    			String[] arr = (String[])o;
    			if(arr != null && arr.length > nLoop){
    				value = arr[nLoop];
    			}else{
    				value = "";
    			}
    		}
        	String iotype = (String)IOType.get(key);
        	if(iotype == null){
        		throw new Exception("临时变量["+key+"]未定义数据类型");
        	}

        	if(iotype.toUpperCase().startsWith("C_")){//C_开头的类型
        		boolean isshow = false;
        		Pattern pattern = Pattern.compile(key+"[ \n\b\r\t]+");
        		Matcher matcher = pattern.matcher(sql);
        		if(matcher.find()){
        			isshow = true;
        		}
        		if(!isshow){
        			pattern = Pattern.compile(key+"[,]+");
        			matcher = pattern.matcher(sql);
        			if(matcher.find()){
        				isshow = true;
        			}
        		}
        		if(isshow){
        			clobs.add(value);
        		}
        	}
    	}
    	return clobs;
    }
    
    public String replaceParam4SQL(String sql, int nLoop) throws Exception{
    	return replaceParam4SQL(sql, nLoop, null);
    }
    /*
     * 动态获取 params&null 判断是否需要返回参数list
     */
    public String replaceParam4SQL(String sql, int nLoop, ArrayList<ParameterBean> paras) throws Exception{
    	// The caller's list is cleared and refilled, so its order matches the "?" placeholders
    	// from left to right. The one-argument overload passes null, which drops the list.
    	if(-1 == nLoop){
			nLoop = 0;
		}
    	if(paras == null){
    		paras = new ArrayList<ParameterBean>();
    	}else{
    		paras.clear();
    	}
    	StringBuffer bfSQL = new StringBuffer();
    	// Each token from splitSQL2Array is matched whole against the IN, OUT and TEMP keys.
    	// Tokens that match no key are copied through unchanged.
    	String[] arrSQL = WQLFun.splitSQL2Array(sql);
    	int arrlength = arrSQL.length;
    	for(int i=0; i<arrlength; i++){
    		String str = arrSQL[i];
    		if(IN.containsKey(str)){
    			Object o = IN.get(str);
    			String value = "";
    			if(uString.isString(o)){
    				value = (String)o;
    			}else{
    				String[] arr = (String[])o;
    				if(arr != null && arr.length > nLoop){
    					value = arr[nLoop];
    				}else{
    					value = "";
    				}
    			}
    			
            	String iotype = (String)IOType.get(str);
            	if(iotype == null){
            		throw new Exception("输入参数["+str+"]未定义数据类型");
            	}

            	// F_-typed values are pasted into the SQL as text and add no bind entry.
            	if(iotype.toUpperCase().startsWith("F_")){//IO类型公式
            		str = value;
            		//非参数,非循环内函数 无需添加到参数列表
            	}else{
            		// All other types become a "?" plus a bind entry carrying the type and the
            		// value at row nLoop.
            		ParameterBean para = new ParameterBean();
            		para.setType(iotype);
            		para.setValue(sqlEscape(value));
            		paras.add(para);
            		str = "?";
            		//默认为非公式 作为绑定参数处理
            	}
    		}else if(OUT.containsKey(str)){
    			Object o = OUT.get(str);
    			String value = "";
    			if(uString.isString(o)){
    				value = (String)o;
    			}else{
    				String[] arr = (String[])o;
    				if(arr != null && arr.length > nLoop){
    					value = arr[nLoop];
    				}else{
    					value = "";
    				}
    			}

            	String iotype = (String)IOType.get(str);
            	if(iotype == null){
            		throw new Exception("输出参数["+str+"]未定义数据类型");
            	}

            	if(iotype.toUpperCase().startsWith("F_")){//IO类型公式
            		str = value;
            		//非参数,非循环内函数 无需添加到参数列表
            	}else{
            		ParameterBean para = new ParameterBean();
            		para.setType(iotype);
            		para.setValue(sqlEscape(value));
            		paras.add(para);
            		str = "?";
            		//默认为非公式 作为绑定参数处理
            	}
    		}else if(TEMP.containsKey(str)){
    			Object o = TEMP.get(str);
    			String value = "";
    			if(uString.isString(o)){
    				value = (String)o;
    			}else{
    				String[] arr = (String[])o;
    				if(arr != null && arr.length > nLoop){
    					value = arr[nLoop];
    				}else{
    					value = "";
    				}
    			}
            	String iotype = (String)IOType.get(str);
            	if(iotype == null){
            		throw new Exception("临时变量["+str+"]未定义数据类型");
            	}

            	if(iotype.toUpperCase().startsWith("F_")){//IO类型公式
            		str = value;
            		//非参数,非循环内函数 无需添加到参数列表
            	}else{
            		ParameterBean para = new ParameterBean();
            		para.setType(iotype);
            		para.setValue(sqlEscape(value));
            		paras.add(para);
            		str = "?";
            		//默认为非公式 作为绑定参数处理
            	}
    		}
    		//sqlserver不支持"?)"这样的sql f_func(v,v,v) 必须加个空格 否则报语法错误
    		bfSQL.append(str);
    		// Tokens are joined by single spaces, except that no space goes before "(". The tokens
    		// "f_func", "(", "输入.a", ")" become "f_func( ? )", which keeps a space between "?" and
    		// ")".
    		if(i < arrlength-1 && !"(".equals(arrSQL[i+1])){//特殊处理 去掉 ? ( 中间的空格
    			bfSQL.append(" ");
    		}
    	}
    	return bfSQL.toString();
    }
    
    //空值转为空串,其余原样返回
    private String sqlEscape(String value){
    	if(value == null){
    		return "";
    	}
    	return value;
    }
 
    /**
     * Doubles each backslash and escapes each dollar sign, so the result is taken literally as a
     * regex replacement string.
     */
    private String matcherEscape(String value){
    	if(value == null){
    		return "";
    	}
    	value = uString._replaceStr(value, "\\", "\\\\");
    	value = uString._replaceStr(value, "$", "\\$");
    	return value;
    }
    public void setCALLParam(String name, Object value){
    	  CALL.put(name, value);
    }
    /*
     * nLoop = -1时表示取明细的数组
     */
    public Object getCALLParam(String name, int nLoop){
    	// Returns null when nothing is stored under the name. A name containing "明细" is read as an
    	// array, either whole when nLoop is -1 or as row nLoop, with "" past its end.
    	Object value = name;
    	// 取值
    	Object ocall = getCALL(name);
    	if(ocall == null){
    		return null;
    	}
    	if(-1 != name.indexOf("明细")){
    		if(-1 == nLoop){
    			value = (String[])getCALL(name);
    		}else{
        		String[] arr = (String[])getCALL(name);
        		if(arr != null && arr.length > nLoop){
        			value = arr[nLoop];
        		}else{
        			value = "";
        		}
    		}
    	}else{
    		value = (String)getCALL(name);
    	}
    	return value;
    }
	/**
	 * Returns the live map, so changes a caller makes through it reach this object.
	 */
	public HashMap getOUT() {
		return OUT;
	}
	public HashMap getIN() {
		return IN;
	}

}
