/*
 * Builds an UPDATE statement from the lines in the inherited list, keeps or drops each OPTION
 * block by its condition, then adapts, binds and runs the statement on the connection held in
 * wo.wp. OPTION_Process decides each block. replaceParam4SQL receives the parameter list that the
 * binding loop then reads in order, and the per-database branches rewrite the text before
 * prepareCall. Success stores the row count; failure adds an E0020 ErrorBean and sets the state to
 * false.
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

public class wqlUPDATE extends IWQL 
{

	public static WDKLogger  logger = new WDKLogger(wqlUPDATE.class.getName());

	/**
	 * 执行语法对象
	 * 
	 * @return boolean
	  */
	public boolean exec(int nLoop) 
	{

		StringBuffer sql = new StringBuffer();
		// Holds the lines of an open OPTION block, with the OPTION line itself at the bottom, so
		// ENDOPTION can unwind them.
		Stack   stack = new Stack();
		// Non-empty only inside an OPTION block, where ordinary lines go to the stack instead of
		// the SQL buffer.
		String cmd = "";

		
		Iterator it = list.iterator();
		while (it.hasNext()) 
		{

				String wql = (String) it.next();

				String[] arr = wql.split(" ");
				// Only the first space-separated word is compared with the keywords, and the
				// comparison ignores case.
				String cmdStr = arr[0].toUpperCase();
 
				
				if ("OPTION".equals(cmdStr)) {
					stack.push(wql);
					cmd = "OPTION";
 
				}
				else if ("ENDOPTION".equals(cmdStr)) {
					String sql_options = "";
					
					boolean ispass = false;
					
					// Pops back to the nearest OPTION line and prepends each popped line so the
					// block keeps its order: OPTION, "b = 2", "AND c = 3" yields "b = 2 AND c = 3
					// ", and the OPTION line goes to OPTION_Process.
					while ( stack.size() > 0 ) 
					{
						String s = (String) stack.pop();
						if ( s.toUpperCase().startsWith("OPTION") )
						{
							ispass = 	OPTION_Process(s,nLoop);
							break;	
						}
						sql_options = s + " " + sql_options;
					}
					
					// A passing block is joined to the statement with AND; a failing block is
					// dropped.
					if (ispass)
						sql.append(" AND " + sql_options + " ");
				 
					cmd = "";

				}
				else if ("ENDUPDATE".equals(cmdStr)) 
				{
					  
 				}	 
				else {
					if (!"".equals(cmd))
					{
						stack.push(wql);
					}
					else
						sql.append(wql + " ");

				}
			

		}

	 
		ArrayList<ParameterBean> paraList = new ArrayList<ParameterBean>();
		
		
		try
		{
			{

				// The raw text is stored first, so the error log below shows it even if parameter
				// replacement throws.
				wo.wp.sSQL = sql.toString();
				logger.debug("解析前SQL：\n" + wo.wp.sSQL);

				// 对于参数进行替换
				wo.wp.sSQL = wo.wp.replaceParam4SQL(sql.toString(), nLoop,paraList);

				// Any SUBSELECT keyword becomes plain SELECT before the dialect conversion.
				wo.wp.sSQL = wo.wp.sSQL.replaceAll("SUBSELECT", "SELECT");
 

				///语法制导转换
				if ( DataType.MSSQL.equals(wo.getDbtype()) )
				{ 
					
					wo.wp.sSQL = WQLFun.addTableSchema(wo.wp.sSQL,"dbo");

					// The names of temporary tables registered in WQLCore are passed to
					// addSession4MSSQL along with the SQL.
					Set keySetTempTable = WQLCore.tempTableMap.keySet();

					wo.wp.sSQL = WQLFun.addSession4MSSQL(wo.wp.sSQL,keySetTempTable);
					   
					wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());
					logger.debug("转化后SQL语句:\n "+wo.wp.sSQL);
				}
				else if ( DataType.ORACLE.equals(wo.getDbtype()) )
				{ 
					
					wo.wp.sSQL = WQLFun.addTableSchema(wo.wp.sSQL,wo.getDbname());
					 
					   
					wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());
					logger.debug("转化后SQL语句:\n "+wo.wp.sSQL);
				}
				else if ( DataType.DB2.equals(wo.getDbtype())  )
				{
 
					wo.wp.sSQL = WQLFun.addTableSchema(wo.wp.sSQL,wo.getDbname());
                           
					Set keySetTempTable = WQLCore.tempTableMap.keySet();
					wo.wp.sSQL = WQLFun.addSession4DB2(wo.wp.sSQL,keySetTempTable);
                        
					wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());   
					logger.debug("转化后SQL语句:\n "+wo.wp.sSQL);
				}
				else if ( DataType.MYSQL.equals(wo.getDbtype()))
				{
                       
						
					wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());
					logger.debug("转化后SQL语句:\n "+wo.wp.sSQL);
				}
				
				
				// Cleared before execution, so it stays 0 if preparing or executing fails.
				wo.wp.IRowsCount = 0;
				 

				wo.wp.st = wo.wp.conn.prepareCall(wo.wp.sSQL);
				 
				
				// Parameters bind by position from 1, in list order. Types beginning with C_ (in
				// any case) are sent as a character stream sized to the value's length; all others
				// are sent as strings.
				for (int i = 0; i < paraList.size(); i++) 
				{
					ParameterBean paraBean = (ParameterBean) paraList.get(i);
					if (paraBean.getType().toUpperCase().startsWith("C_"))
						wo.wp.st.setCharacterStream(i + 1, new StringReader(paraBean.getValue()),
								((paraBean.getValue()).length()));
					else
						wo.wp.st.setString(i + 1, paraBean.getValue());
				}
			 	 
				 
				wo.wp.st.execute();
				// 得到本次UPDATE操作更新的数量
				wo.wp.IRowsCount = wo.wp.st.getUpdateCount();
				 
				// The count is also copied into the result bean.
				this.wo.wp.rb.setRowsCount(wo.wp.IRowsCount);  

				logger.debug("数据库UPDATE成功，更新："+wo.wp.IRowsCount+"条记录");

			} 

		} catch (Exception ex) 
		{		
			ex.printStackTrace();
			logger.errorWithNoException("数据库UPDATE出错:\n" + wo.wp.sSQL + "\n" + ex.toString() );
			 
 
			// Logs each bound value with its zero-based position, one less than its bind index.
			for (int i = 0; i < paraList.size(); i++) 
			{
			    	ParameterBean paraBean = (ParameterBean) paraList.get(i);
			    	logger.errorWithNoException("[" + i + "][" +  paraBean.getValue() + "]");
			}
			
			wo.wp.InfoError = new ErrorBean();
			wo.wp.InfoError.setCode("E0020");
			wo.wp.InfoError.setDescription("数据库UPDATE出错:\n" + wo.wp.sSQL + "\n" + ex.toString()  );
			wo.wp.ALInfoError.add(wo.wp.InfoError);
			// exec returns _state. Nothing here sets it to true on success, so the value it
			// already had stands.
			wo.wp._state = false;			

		}
		finally {
			try {

				// The statement is closed and cleared whatever the outcome; a close error also
				// marks the run as failed.
				if (wo.wp.st != null) 
					wo.wp.st.close();

				wo.wp.st = null;

			} catch (SQLException e) {

				logger.errorWithNoException("关闭st,rs出错" + e.toString());
				wo.wp._state = false;
			}

		}

		return wo.wp._state;

	}
}
