/*
 * Builds one SQL statement from the text lines, runs it on the shared connection and records how
 * many rows it changed. Lines between OPTION and ENDOPTION wait on a local stack. They are
 * appended as an AND clause only when OPTION_Process accepts the OPTION line. The full text then
 * goes through parameter substitution, which fills a bind-value list, and through
 * database-specific rewriting. After that it is prepared, bound and executed, and any failure is
 * recorded as an error on the shared state.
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

/**
 * 本语法执行INSERT SQL命令
 */
public class wqlINSERT extends IWQL
{
	public static WDKLogger logger = new WDKLogger(wqlINSERT.class
			.getName());

	public boolean exec(int nLoop)
	{
	
		StringBuffer sql = new StringBuffer();
		Stack stack = new Stack();
		
		String cmd = "";//记录配置指令
		
		Iterator<String> it = list.iterator();
        while(it.hasNext())
        {
        	String wql = it.next();
        	//解析出wql指令如：SELECT rid FROM ; ENDSELECT ; WHERE name=xxx ;
        	String[] arr = wql.split(" ");
        	// Only the first word, uppercased, decides what the line does. The line itself is kept
        	// exactly as written.
        	String cmdStr = arr[0].toUpperCase();
        	
        	//解析OPTION指令
        	if("OPTION".equals(cmdStr))
        	{
        		stack.push(wql);
        		cmd = "OPTION";//进入选择区间
        	}
        	//本条配置指令结束
    		else if("ENDOPTION".equals(cmdStr))
        	{
    			String sql_options = "";
    			boolean ispass = false;
    			while(stack.size() >0)
    			{
    				String s =(String)stack.pop();
    				// Popping runs backwards, so each line is put in front of the others. Lines x
    				// and y pushed after OPTION come out as "x y".
    				if(s.toUpperCase().startsWith("OPTION"))
    				{
    					ispass = this.OPTION_Process(s, nLoop);
    					//配置指令已执行完毕
    					break;
    				}
    				else
    				{
    					sql_options = s +" "+ sql_options;
    				}
    			}
    			
    			//追加条件正确的SQL
    			if(ispass)
    			{
    				sql.append(" AND " + sql_options +" ");
    			}
    			
    			cmd = ""; //SQL结构继续正常执行
    			
    			continue;
        	}
        	
        	//INSERT结束标记不计入SQL
        	else if("ENDINSERT".equals(cmdStr))
        	{		
        	}

        	//继续累计SQL
        	else
        	{
        		//如在OPTION的判断区间，需要进入的栈
        		if(!"".equals(cmd))
        		{
        			stack.push(wql);
        			continue;
        		}
        		
        		sql.append(wql +" ");
        	}
			
        }
        
        //提交SQL
        ArrayList<ParameterBean> paraList = new ArrayList<ParameterBean>();
        try
        {
        	wo.wp.sSQL = sql.toString();
        	logger.debug("解析前SQL：\n " + wo.wp.sSQL);
        	
        	// paraList starts empty and is what the binding loop below reads. The entry at
        	// position i binds to placeholder i+1.
        	wo.wp.sSQL = wo.wp.replaceParam4SQL(sql.toString(), nLoop, paraList);
        	//替换 SUBSELECT为SELECT
        	wo.wp.sSQL = wo.wp.sSQL.replaceAll("SUBSELECT", "SELECT");
        	logger.debug("替换后SQL：\n " + wo.wp.sSQL );
        	
        	
        	//MSSQL临时表处理及SQL语句转化
        	if(DataType.MSSQL.equals(wo.getDbtype()))
        	{
				//添加数据表的[dbo]
				wo.wp.sSQL = WQLFun.addTableSchema(wo.wp.sSQL,"dbo");
					
				//取得所有临时表名称集合
				Set keySetTempTable = WQLCore.tempTableMap.keySet();
					
				//处理临时表名
				wo.wp.sSQL = WQLFun.addSession4MSSQL(wo.wp.sSQL,keySetTempTable);
				wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());

        		logger.debug("转化后SQL语句:\n " + wo.wp.sSQL );
     		    
        	}
        	//ORACLE临时表处理
        	else if(DataType.ORACLE.equals(wo.getDbtype()))
        	{
				//添加数据表的SCHEMA
				wo.wp.sSQL = WQLFun.addTableSchema(wo.wp.sSQL,wo.getDbname());				
				wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());

        		logger.debug("转化后SQL语句:\n " + wo.wp.sSQL );
     		    			
        	}    
        	//DB2临时表处理
        	else if(DataType.DB2.equals(wo.getDbtype()))
        	{
				//添加数据表的SCHEMA
				wo.wp.sSQL = WQLFun.addTableSchema(wo.wp.sSQL,wo.getDbname());
					
				//取得所有临时表名称集合
				Set keySetTempTable = WQLCore.tempTableMap.keySet();
					
				//处理临时表名
				wo.wp.sSQL = WQLFun.addSession4DB2(wo.wp.sSQL,keySetTempTable);
				wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());
				logger.debug("转化后SQL语句:\n " + wo.wp.sSQL );
        	}  
        	//MYSQL SQL语句转化
        	else if(DataType.MYSQL.equals(wo.getDbtype()))
        	{
				wo.wp.sSQL = WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());
				logger.debug("转化后SQL语句:\n " + wo.wp.sSQL );
        	}  	

        	wo.wp.IRowsCount=0;
        	wo.wp.st = wo.wp.conn.prepareCall(wo.wp.sSQL);
    		for(int i=0;i< paraList.size();i++)
    		{
    			ParameterBean paraBean = paraList.get(i);
    			// Types that start with C_, in any case, are sent as a character stream of the
    			// value's length. All other types are bound as plain strings.
    			if(paraBean.getType().toUpperCase().startsWith("C_"))
    			{
    				wo.wp.st.setCharacterStream(i+1 , new StringReader(paraBean.getValue()), paraBean.getValue().length());
    			}
    			else
    			{
    				wo.wp.st.setString(i+1 , paraBean.getValue());
    			}
    		}     	
        	
        	wo.wp.st.execute();
        	
			//获取插入数据的行数
			wo.wp.IRowsCount = wo.wp.st.getUpdateCount();
			wo.wp.rb.setRowsCount(wo.wp.IRowsCount);
			
			logger.debug("数据库INSERT成功，插入：" + wo.wp.IRowsCount
					+ "条记录");					
			
        	
        }
        catch (Exception ex)
        {
       	 ex.printStackTrace();

       	 logger.errorWithNoException("数据库INSERT出错:\n" + wo.wp.sSQL
					+ "\n" + ex.toString());   
       	 
       	 // Each bind value is logged with its index, so the failing statement can be matched to
       	 // its inputs.
       	 for(int i=0;i<paraList.size();i++)
       	 {
       		ParameterBean paraBean = paraList.get(i);
			logger.errorWithNoException("[" + i + "][" +paraBean.getValue()  + "]");
       	 }
       	 
		// The error is kept as the current error and also added to the error list. The state flag
		// becomes false, and that becomes the return value.
		wo.wp.InfoError = new ErrorBean();
		wo.wp.InfoError.setCode("E0019");
		wo.wp.InfoError.setDescription("数据库INSERT出错:\n" + wo.wp.sSQL
				+ "\n" + ex.toString());
		wo.wp.ALInfoError.add(wo.wp.InfoError);
		wo.wp._state = false;
       	 
        }
        finally
		{
			try
			{
				// The statement is closed and set to null on every path, so the shared field never
				// holds an old statement. A failure while closing also sets the state to false.
				if (wo.wp.st != null)
				{
					wo.wp.st.close();
				}
				wo.wp.st = null;
				
			} catch (SQLException e)
			{
				logger.errorWithNoException("关闭st,rs出错"+e.toString());
				wo.wp._state = false;
			}
		}

		// Success never sets the flag, so this returns whatever state the shared object already
		// had.
		return wo.wp._state;
	}

	
}
