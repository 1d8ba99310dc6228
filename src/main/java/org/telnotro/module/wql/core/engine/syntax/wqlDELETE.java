/*
 * Builds a DELETE statement from the script lines in list, runs it over the JDBC connection in
 * wo.wp and records the affected row count. Lines between OPTION and ENDOPTION are held on a
 * stack. They are added as an extra AND condition only when OPTION_Process accepts the OPTION
 * line. All other lines are joined with spaces. The text then goes through parameter substitution,
 * per-database schema and script conversion, positional binding and execution, with failures
 * recorded in wo.wp.ALInfoError and _state.
 */
package org.telnotro.module.wql.core.engine.syntax;

import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.wql.WQLCore;
import org.telnotro.module.wql.core.DataType;
import org.telnotro.module.wql.core.bean.ErrorBean;
import org.telnotro.module.wql.core.bean.ParameterBean;
import org.telnotro.module.wql.core.engine.WQLFun;

public class wqlDELETE extends IWQL {
    
    
    public static WDKLogger logger = new WDKLogger(wqlDELETE.class.getName());
    
    
    /**
     * 执行DELETE
     */
    public boolean exec(int nLoop) {
	
	StringBuffer  sql  = new StringBuffer();
	Stack  			 stack  = null;
	String        cmd    = ""; 
	
  // Holds an OPTION line and the lines after it until ENDOPTION; cmd is non-empty while such a
  // block is open, which diverts ordinary lines onto the stack.
  stack = new Stack();
	
	Iterator it = this.list.iterator();
	
	while(it.hasNext()) {
	    String wql = (String)it.next();
	    
	    String[] arr = wql.split(" ");

	    // Only the first space-separated word, compared in upper case, decides how a line is
	    // handled.
	    String cmdStr = arr[0].toUpperCase();
	
	    
	    if ("OPTION".equals(cmdStr)) {
	    	stack.push(wql);
	    	
	    	cmd = "OPTION";
	    }
	    else if ("ENDOPTION".equals(cmdStr)) {
	    	
	    	String sql_options = "";
	    	
	    	boolean ispass = false;
	    String s = "";
	    
	    	// Popping returns lines in reverse, so each one is prepended to restore script order;
	    	// e.g. pushed OPTION x, B=2, AND C=3 pops to sql_options "B=2 AND C=3 " before OPTION
	    	// x ends the loop and goes to OPTION_Process.
	    	while (stack.size()>0) {
	    	s = (String)stack.pop();
	    	
	    	if (s.toUpperCase().startsWith("OPTION")) {
	    		ispass = OPTION_Process(s, nLoop);
	    		break;
	    	}
	    	else {
	    		sql_options = s + " " +sql_options;
	    	}
	    }
	    // If OPTION_Process rejects the OPTION line, or no OPTION line is found, the whole block
	    // is dropped; otherwise it is appended with a leading AND.
	    if (ispass) {
	    	sql.append(" AND " + sql_options + " ");
	    }
	    
	    cmd = "";
	    }
	    else if ("ENDDELETE".equals(cmdStr)) {
	    	//忽略
	    }
	    else {
		if (!"".equals(cmd)) {
		    stack.push(wql);
		}
		else {
		    sql.append(wql + " ");
		}
	    }
	    
	}
	
	
	ParameterBean paraBean;
	
	ArrayList<ParameterBean> paraList = new ArrayList<ParameterBean>();

	
	try {
	    // Assigned before substitution so the debug log, and the error message if substitution
	    // throws, show the raw text.
	    wo.wp.sSQL = sql.toString();
	    
	    logger.debug("解析后SQL：\n" + wo.wp.sSQL);
	    
	    /* 替换参数 */
	    
	    wo.wp.sSQL = wo.wp.replaceParam4SQL(sql.toString(),nLoop,paraList);
  
	    /*如果是SQLSERVER数据库，要检查是否有临时表 */
	    wo.wp.sSQL = wo.wp.sSQL.replaceAll("SUBSELECT","SELECT");
	    
	    // paraList starts empty; after replaceParam4SQL its entries are bound in order to
	    // placeholders 1..n. MSSQL qualifies tables with dbo and passes temp table names to
	    // addSession4MSSQL. Oracle and DB2 use the database name as schema, and DB2 also handles
	    // temp tables. MySQL only converts the script, and other types skip conversion.
	    if (DataType.MSSQL.equals(wo.getDbtype())) {					
		wo.wp.sSQL = WQLFun.addTableSchema(wo.wp.sSQL, "dbo");
		
		Set keySetTempTable = WQLCore.tempTableMap.keySet();
		
		wo.wp.sSQL = WQLFun.addSession4MSSQL(wo.wp.sSQL,keySetTempTable);
		
		/* 转化脚本 */							
		wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());
		
		logger.debug("转化后SQL语句:\n " + wo.wp.sSQL);						
	    }					
	    /*如果是ORALCE数据库，要添加schema*/
	    else if (DataType.ORACLE.equals(wo.getDbtype())) {					
		wo.wp.sSQL = WQLFun.addTableSchema(wo.wp.sSQL, wo.getDbname());					
		/* 转化脚本 */
		wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());
		logger.debug("转化后SQL语句:\n " + wo.wp.sSQL);						
	    }					
	    /*如果是DB2数据库*/
	    else if (DataType.DB2.equals(wo.getDbtype())) {					
		wo.wp.sSQL = WQLFun.addTableSchema(wo.wp.sSQL, wo.getDbname());
		
		Set keySetTempTable = WQLCore.tempTableMap.keySet();		
		wo.wp.sSQL = WQLFun.addSession4DB2(wo.wp.sSQL,keySetTempTable);
		
		/* 转化脚本 */
		wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());
		logger.debug("转化后SQL语句:\n " + wo.wp.sSQL);						
	    }					
	    /*如果是MYSQL数据库*/
	    else if (DataType.MYSQL.equals(wo.getDbtype())) {	
		/* 转化脚本 */
		wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());
		logger.debug("转化后SQL语句:\n " + wo.wp.sSQL);
	    }                  	
	    
	    wo.wp.IRowsCount = 0;
	    wo.wp.st = wo.wp.conn.prepareCall(wo.wp.sSQL);
	    
	    for (int i=0;i<paraList.size();i++) {
		paraBean = paraList.get(i);
		// Types beginning with C_ are bound as a character stream sized to the value's length; all
		// others are bound as plain strings.
		if (paraBean.getType().toUpperCase().startsWith("C_")) {							
		    wo.wp.st.setCharacterStream(i+1, 
			    new	StringReader(paraBean.getValue()), 
			    paraBean.getValue()
			    .length());
		} else {
		    wo.wp.st.setString(i+1, paraBean.getValue());							
		}
	    }
	    
	    wo.wp.st.execute();					
	    // getUpdateCount yields -1 when the statement produced a result set or no count.
	    wo.wp.IRowsCount = wo.wp.st.getUpdateCount();
	    wo.wp.rb.setRowsCount(wo.wp.IRowsCount);
	    logger.debug("数据库DELETE成功，删除：" + wo.wp.IRowsCount + "条记录");
	} catch (Exception ex)	{
	    ex.printStackTrace();
	    logger.errorWithNoException("数据库DELETE出错:\n" + wo.wp.sSQL + "\n"
		    + ex.toString());
	    
	    for (int i=0;i<paraList.size();i++) {
		paraBean = paraList.get(i);
		logger.errorWithNoException("["+ i + "][" + paraBean.getValue() + "]");
	    }
	    
	    wo.wp.InfoError = new ErrorBean();
	    wo.wp.InfoError.setCode("E0021");
	    wo.wp.InfoError.setDescription("数据库DELETE出错:\n" + wo.wp.sSQL + "\n"
		    + ex.toString());

	    wo.wp.ALInfoError.add(wo.wp.InfoError);					
	    
	    // Failure is reported through the returned state; on success _state is left as it was
	    // rather than set to true.
	    wo.wp._state = false;
	} finally {
	    // 关闭st,rs
	    try {							
		// The statement is closed and cleared on every path; a failed close also marks the run as
		// failed.
		if (wo.wp.st != null)    wo.wp.st.close();  						
		wo.wp.st = null;
	    }
	    catch (SQLException e2)	{
		logger.errorWithNoException("关闭st,rs出错"
			+ e2.toString());
		wo.wp._state = false;
	    }
	}
	return wo.wp._state;
    }

}
