/*
 * Joins the script lines between EXECSQL and ENDEXECSQL into one SQL string, substitutes
 * parameters, qualifies table names for the connected database type and runs the statement,
 * recording the update count in wo.wp.rb. Unlike the DELETE handler, it has no OPTION handling.
 * Table names come from WQLCore.tableMap and are rewritten here with regular expressions instead
 * of through addTableSchema. Binding, execution, error recording and statement cleanup follow the
 * same sequence as the DELETE handler, and _state is returned.
 */
package org.telnotro.module.wql.core.engine.syntax;

import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.module.wql.WQLCore;
import org.telnotro.module.wql.core.DataType;
import org.telnotro.module.wql.core.bean.ErrorBean;
import org.telnotro.module.wql.core.bean.ParameterBean;
import org.telnotro.module.wql.core.engine.WQLFun;

public class wqlEXECSQL extends IWQL {
	
	public static WDKLogger logger = new WDKLogger(wqlEXECSQL.class.getName());
	
	/**
	 * 执行EXECSQL
	 */
	public boolean exec(int nLoop) {
	
		StringBuffer sql = new StringBuffer();
		
		Iterator it = list.iterator();
		
		while (it.hasNext()) {
		
			String wql = (String)it.next();
		
			String[] arr = wql.split(" ");
		
			String cmdStr = arr[0].toUpperCase();
		
			// Marker lines are recognised by their first word, and the whole line is skipped,
			// including any text after EXECSQL.
			if ("EXECSQL".equals(cmdStr)) {
			//忽略
			}
			else if ("ENDEXECSQL".equals(cmdStr)) {
			//忽略
			}
			else {
			// Each kept line gets a trailing space so adjacent lines do not run together.
			sql.append(wql + " ");
			}
		}
	
		ParameterBean paraBean;
		
		ArrayList<ParameterBean> paraList = new ArrayList<ParameterBean>();
		
		try {
			// Set before substitution so the debug log and any error message show the raw text.
			wo.wp.sSQL = sql.toString();
		
			logger.debug("解析后SQL：\n" + wo.wp.sSQL);
		
			/* 替换参数 */
		
			wo.wp.sSQL = wo.wp.replaceParam4SQL(sql.toString(),nLoop,paraList);
		
			/*如果是SQLSERVER数据库，要检查是否有临时表 */
			wo.wp.sSQL = wo.wp.sSQL.replaceAll("SUBSELECT","SELECT");
		
			// MSSQL qualifies names with dbo, while Oracle and DB2 use wo.getDbname(). Temp table
			// names go to addSession4MSSQL or addSession4DB2, and each of the four branches ends
			// with ScriptSwitch; other database types are sent unconverted.
			if (DataType.MSSQL.equals(wo.getDbtype())) {								
			/* 检查有可能存在的用户定义库文件、表名称 */
			Set keySetTable = WQLCore.tableMap.keySet();
		
			for (Iterator it1 = keySetTable.iterator(); it1.hasNext();) {
			
				// The lookbehind skips names already preceded by a word character or dot, so an
				// already-qualified dbo.T1 is left alone; e.g. tbname T1 turns FROM T1 into FROM
				// dbo.T1.
				String tbname = (String)it1.next();
			
				// This first pass prefixes the whole name where it is not yet qualified.
				wo.wp.sSQL = wo.wp.sSQL.replaceAll("(?<![\\w.])" + tbname + "\\b", "dbo." + tbname);
			
				/* 检查大小写 */
				if (-1 != wo.wp.sSQL.indexOf("\\b" + tbname.toUpperCase() + "\\b")) {
					// A second pass rewrites the upper- or lower-case spelling of the name to dbo.
					// followed by the upper-case name.
					wo.wp.sSQL = wo.wp.sSQL.replaceAll("\\b" + tbname.toUpperCase() + "\\b", "dbo." + tbname.toUpperCase());
				}	else {
					wo.wp.sSQL = wo.wp.sSQL.replaceAll("\\b" + tbname.toLowerCase() + "\\b", "dbo." + tbname.toUpperCase());
				}																		
			}									
			Set keySetTempTable = WQLCore.tempTableMap.keySet();							
			wo.wp.sSQL = WQLFun.addSession4MSSQL(wo.wp.sSQL,keySetTempTable);							
			/* 转化脚本 */		
			wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());	
			logger.debug("转化后SQL语句:\n " + wo.wp.sSQL);						
			}					
			/*如果是ORALCE数据库，要添加schema*/
			else if (DataType.ORACLE.equals(wo.getDbtype())) {								
			Set keySetTable = WQLCore.tableMap.keySet();							
			for (Iterator it1 = keySetTable.iterator(); it1.hasNext();) {							
		
				String tbname = (String)it1.next();
			
				/* 检查大小写 */			
				Matcher upperName = Pattern.compile("\\b" + tbname.toUpperCase() + "\\b").matcher(wo.wp.sSQL);
				// The word-boundary match is case-sensitive: if the upper-case name occurs, only
				// those occurrences are replaced, otherwise the lower-case ones are. With database
				// APP and tbname orders, both ORDERS and orders become APP.ORDERS, while Orders
				// matches neither.
				if (upperName.find()) {								
					wo.wp.sSQL = upperName.replaceAll(wo.getDbname() + "." + tbname.toUpperCase());							
				}	else {								
					wo.wp.sSQL = wo.wp.sSQL.replaceAll("\\b" + tbname.toLowerCase() + "\\b", wo.getDbname() + "." + tbname.toUpperCase());							
				}								
			}				
			/* 转化脚本 */		
			wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());	
			logger.debug("转化后SQL语句:\n " + wo.wp.sSQL);													
			}					
			/*如果是DB2数据库*/
			else if (DataType.DB2.equals(wo.getDbtype())) {								
			/* 检查有可能存在的用户定义库文件、表名称 */
			Set keySetTable = WQLCore.tableMap.keySet();
		
			for (Iterator it1 = keySetTable.iterator(); it1.hasNext();) {
			
				String tbname = (String)it1.next();
			
				/* 检查大小写 */
				Matcher upperName = Pattern.compile("\\b" + tbname.toUpperCase() + "\\b").matcher(wo.wp.sSQL);
				// Same case rule as the Oracle branch; DB2 then also passes temp table names to
				// addSession4DB2.
				if (upperName.find()) {
					wo.wp.sSQL = upperName.replaceAll(wo.getDbname() + "." + tbname.toUpperCase());
				}	else {
					wo.wp.sSQL = wo.wp.sSQL.replaceAll("\\b" + tbname.toLowerCase() + "\\b", wo.getDbname() + "." + tbname.toUpperCase());
				}																		
			}									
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
			// Parameters collected in paraList by replaceParam4SQL are bound to positions 1..n; C_
			// types go in as character streams sized to the value length.
			wo.wp.st = wo.wp.conn.prepareCall(wo.wp.sSQL);
		
			for (int i=0;i<paraList.size();i++) {
			paraBean = paraList.get(i);
			if (paraBean.getType().toUpperCase().startsWith("C_"))
			{
				wo.wp.st.setCharacterStream(i+1,
						new	StringReader(paraBean.getValue()),
						paraBean.getValue()
						.length());
			} else {
				wo.wp.st.setString(i+1, paraBean.getValue());
			}
			}
		
			wo.wp.st.execute();					
			// A statement that yields a result set gives -1 here.
			wo.wp.IRowsCount =	wo.wp.st.getUpdateCount();
			wo.wp.rb.setRowsCount(wo.wp.IRowsCount);
			logger.debug("数据库EXECSQL成功，影响：" + wo.wp.IRowsCount + "条记录");
		} catch (Exception ex)	{
			ex.printStackTrace();
			logger.errorWithNoException("数据库EXECSQL出错:\n" + wo.wp.sSQL + "\n"
				+ ex.toString());
			
			// Parameter values are logged by index so they can be matched to their placeholders.
			for (int i=0;i<paraList.size();i++) {
				paraBean = paraList.get(i);
				logger.errorWithNoException("["+ i + "][" + paraBean.getValue() + "]");
			}
		
			wo.wp.InfoError = new ErrorBean();
			wo.wp.InfoError.setCode("E0021");
			wo.wp.InfoError.setDescription("数据库EXECSQL出错:\n" + wo.wp.sSQL + "\n"
					+ ex.toString());
		
			wo.wp.ALInfoError.add(wo.wp.InfoError);					
			
			wo.wp._state = false;
		} finally {
			// 关闭st,rs
			try {							
			// Closing runs on every path; a failed close also sets _state false, while success
			// leaves _state as it was.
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
