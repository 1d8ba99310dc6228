/*
 * Builds one SQL statement from the WQL lines of a SELECT block, runs it on the connection held in
 * wo.wp, and stores the rows or query values there. exec first walks the inherited list line by
 * line. It copies plain lines and holds the lines of OPTION and ORDERBY blocks on a stack until
 * their END tag. It adds a block as an AND condition or an order by clause only when
 * OPTION_Process accepts the block's opening line. It then substitutes parameters and rewrites the
 * statement for MSSQL, Oracle, DB2 or MySQL; for a paged list query with a sort field, it first
 * fetches the page rows and then turns the main statement into a row count.
 */
package org.telnotro.module.wql.core.engine.syntax;

import java.io.StringReader;
import java.sql.ResultSet;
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
 * 功能描述： SELECT语句解析<br>
 * 支持 OPTION ... ENDOPTION 条件块(以 AND 追加到语句中)<br>
 * 以及 ORDERBY ... ENDORDERBY 排序块(以 order by 追加到语句中)<br>
 */
public class wqlSELECT extends IWQL {
	
	static public WDKLogger logger = new WDKLogger(wqlSELECT.class.getName());

	// 设置是否为列表查询
	private boolean isInQuery = false; 
	// 是否为分页查询(非分页查询时，不需要耗时的2次整表扫描)
	private boolean isPageQuery = false;	

	// 设置是否为列表查询
	public void setInQuery(boolean inQuery){
		// Both flags default to false, so they must be set before exec. When true, exec adds the
		// result set to wo.wp.rb as list rows; when false, it passes the result set to
		// setQueryParam.
		this.isInQuery = inQuery;
	}
	
	// 是否为分页查询
	public void setIsPageQuery(boolean ispage){
		// Takes effect only together with isInQuery; it enables the page fetch and the count
		// rewrite in exec.
		this.isPageQuery = ispage;
	}	
	/**
	 * 解析WQL生成SELECT语句并执行，分页查询时额外执行分页语句并生成总数统计语句
	 * @param nLoop
	 * @return 执行状态
	 */
	@Override
	public boolean exec( int nLoop){
		StringBuffer sql=new StringBuffer();
		Stack stack = new Stack();
		// Non-empty while inside an OPTION or ORDERBY block; any END tag clears it.
		String currentTag="";
		Iterator it=list.iterator();
		while(it.hasNext()){
			String wql=(String)it.next();
			// Only the first space-separated word is taken as the command. A line with a leading
			// space has an empty first word, so it falls through as ordinary text.
			String[] arr=wql.split(" ");  //以空格分开的单元串
			String cmdStr=arr[0].toUpperCase();  //获取上面单元串的首个单词(命令字)
			// OPTION (method)
			if("OPTION".equals(cmdStr)){  //委托给另外一个函数处理(类似别的方法一样，有着相同的执行入口和出口)
				stack.push(wql);  //入栈
				currentTag="OPTION";  //当前这组命令字为: OPTION
				continue;
			}
			// ENDOPTION
			if("ENDOPTION".equals(cmdStr)){
				String sql_options = "";
				boolean ispass = false;

				// Pops back to the nearest OPTION line and rebuilds the block in its original
				// order, joined by spaces: lines "a = 1" and "b = 2" give "a = 1 b = 2 ". If no
				// OPTION line is on the stack, the popped lines are dropped and nothing is added.
				while(stack.size() > 0) {  //如果栈里的对象不为零, 则继续下面的动作
					String s = (String)stack.pop();  //出栈
					if(s.toUpperCase().startsWith("OPTION")){
						// OPTION_Process judges the opening line. Only when it returns true is the
						// block appended with a leading AND, so the block can only extend a
						// condition written earlier.
						ispass=OPTION_Process(s,nLoop);
						break;
					}
					sql_options = s + " " + sql_options;
				}
				if(ispass)
					sql.append(" AND " + sql_options + " ");
				currentTag="";
				continue;
			}
			// ORDERBY (method)
			if("ORDERBY".equals(cmdStr)){  //委托给另外一个函数处理(类似别的方法一样，有着相同的执行入口和出口)
				stack.push(wql);  //入栈
				currentTag="ORDERBY";
				continue;
			}
			// ENDORDERBY
			if("ENDORDERBY".equals(cmdStr)){
				String sql_orderby = "";
				boolean ispass = false;
				while(stack.size() > 0) {  //如果栈里的对象不为零, 则继续下面的动作
					String s = (String)stack.pop();  //出栈
					if(s.toUpperCase().startsWith("ORDERBY")){
						// The ORDERBY opening line is judged by the same OPTION_Process call.
						ispass=OPTION_Process(s,nLoop);
						break;
					}
					// Unlike the OPTION block, lines are joined with no separator, so each line
					// must carry its own commas and spaces: "a," and " b desc" give " order by a,
					// b desc".
					sql_orderby = s + sql_orderby;
				}
				if(ispass){
					sql_orderby = " order by " + sql_orderby;
					sql.append(sql_orderby);
					
				}
				currentTag="";
				continue;
			}
			// ENDSELECT
			if("ENDSELECT".equals(cmdStr)){  //不做任何处理
				// ENDSELECT is dropped; lines after it are still read.
				continue;
			}
			
			if(!"".equals(currentTag)){  //中间的其他单词性的“中间命令字”(比如OPTION与ENDOPTION之间的其他命令字)，一律入栈
				stack.push(wql);  //入栈
				continue;
			}
			// The trailing space keeps consecutive lines from running into one word.
			sql.append(wql + " ");
		}
		
		ArrayList<ParameterBean> paraList = new ArrayList<ParameterBean>();

		try{
			//正式执行SQL
			logger.debug("解析前SQL：\n" + sql.toString());
			// paraList is handed to replaceParam4SQL. Its entries are then bound in order to
			// positions 1, 2, ... of every statement prepared below, so each statement must keep
			// the same placeholders in the same order.
			wo.wp.sSQL = wo.wp.replaceParam4SQL(sql.toString() , nLoop , paraList);

			//将SUBSELECT关键字还原为SELECT
			wo.wp.sSQL=wo.wp.sSQL.replaceAll("(?i)SUBSELECT", "SELECT");
			logger.debug("解析后SQL：\n" + wo.wp.sSQL);

			//分页语法支持
			if(DataType.MSSQL.equals(wo.getDbtype())){
				//给MSSQL的表名添加dbo前缀
				wo.wp.sSQL = WQLFun.addTableSchema(wo.wp.sSQL, "dbo");
				// Keys of the shared WQLCore.tempTableMap; they are passed to addSession4MSSQL for
				// both the page query and the final query.
				Set keySetTempTable = WQLCore.tempTableMap.keySet();
				// Unlike the other databases, the count rewrite sits inside this same test. So if
				// either page value is -99, the original query runs unchanged.
				if(isInQuery && isPageQuery && wo.wp.PAGE_PAGESTART!=-99 && wo.wp.PAGE_PAGERECORDNUM!=-99) {
					if (wo.wp.SORT_ORDERBYFIELD.length() > 0) {
						String sqlTmp = wo.wp.sSQL + " ORDER BY " + wo.wp.SORT_ORDERBYFIELD ;
						
						sqlTmp = WQLFun.addSession4MSSQL(sqlTmp, keySetTempTable);
						sqlTmp = WQLFun.ScriptSwitch(sqlTmp,wo.getDbtype());
						
						// A scroll-insensitive cursor over the whole sorted result is handed to
						// addSplitPageResultSet with the bounds PAGE_PAGESTART and
						// PAGE_PAGESTART+PAGE_PAGERECORDNUM, for example 20 and 30 for start 20
						// with 10 rows.
						wo.wp.st = wo.wp.conn.prepareCall(sqlTmp,ResultSet.TYPE_SCROLL_INSENSITIVE ,ResultSet.CONCUR_READ_ONLY );
						for(int i=0;i<paraList.size();i++) {
							ParameterBean paraBean = paraList.get(i);
							// C_ 类型的参数以字符流方式赋值
							if(paraBean.getType().toUpperCase().startsWith("C_")){
								wo.wp.st.setCharacterStream(i+1,new StringReader(paraBean.getValue()), paraBean.getValue().length());
							}else{
								wo.wp.st.setString( i+1 ,paraBean.getValue() );
							}
						}
						logger.debug("SQL语句:\n " + wo.wp.sSQL + " ORDER BY " + wo.wp.SORT_ORDERBYFIELD);
						wo.wp.st.execute();
						wo.wp.rs  = wo.wp.st.getResultSet();
						wo.wp.rb.addSplitPageResultSet(wo.wp.rs,wo.wp.PAGE_PAGESTART,wo.wp.PAGE_PAGESTART+wo.wp.PAGE_PAGERECORDNUM);
						// Closed but not set to null; the final prepareCall replaces st, and the
						// finally block closes that one.
						try {
							if (wo.wp.st != null) {
								wo.wp.st.close();
							}
							if (wo.wp.rs != null) {
								wo.wp.rs.close();
							}
						} catch (SQLException e) {
							logger.errorWithNoException("关闭st,rs出错" + e.toString());
						}     
						// After the page is read, the main statement becomes a one-row count over
						// the same query. The final execution therefore adds the
						// PAGE_TOTALRECORDNUM total instead of the rows.
						wo.wp.sSQL = "select count(1) PAGE_TOTALRECORDNUM from ( " + wo.wp.sSQL + ") TOTALRECORDVIEW";
					}
				}
				// Runs after the count wrapping, so the session and script changes cover the
				// wrapper too.
				wo.wp.sSQL = WQLFun.addSession4MSSQL(wo.wp.sSQL, keySetTempTable);
				//SQL脚本转换
				wo.wp.sSQL=WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());
				logger.debug("SQL语句:\n " + wo.wp.sSQL);
			}else if(DataType.ORACLE.equals(wo.getDbtype())) {
				//给ORALCE表名添加模式前缀
				wo.wp.sSQL = WQLFun.addTableSchema(wo.wp.sSQL,wo.getDbname());
				if(isInQuery && isPageQuery ) {
					if(wo.wp.PAGE_PAGESTART!=-99 && wo.wp.PAGE_PAGERECORDNUM!=-99) {
						if (wo.wp.SORT_ORDERBYFIELD.length() > 0) {
							// The sort field is spliced into the text, not bound. With start 20
							// and 10 rows, the filter keeps row numbers 21 through 30.
							String sqlTmp = "select * from " +
									"(select PAGE_SRCRESULTSET_1.*, row_number() over(order by " + wo.wp.SORT_ORDERBYFIELD + ")" + // 找到order by 排序的行号
									" as SORT_INDEXFIELDALIAS " + 
									" from ( " + wo.wp.sSQL +" ) PAGE_SRCRESULTSET_1 ) PAGE_SRCRESULTSET_2 " +
									"where PAGE_SRCRESULTSET_2.SORT_INDEXFIELDALIAS <= " + (wo.wp.PAGE_PAGESTART + wo.wp.PAGE_PAGERECORDNUM) +
									" and PAGE_SRCRESULTSET_2.SORT_INDEXFIELDALIAS > " + (wo.wp.PAGE_PAGESTART );
							
							sqlTmp = WQLFun.ScriptSwitch(sqlTmp,wo.getDbtype());
							// No scrollable cursor is requested here, because the database already
							// limits the rows to the page.
							wo.wp.st = wo.wp.conn.prepareCall( sqlTmp);
							for(int i=0;i<paraList.size();i++) {
								ParameterBean paraBean = paraList.get(i);
								// C_ 类型的参数以字符流方式赋值
								if(paraBean.getType().toUpperCase().startsWith("C_")){
									wo.wp.st.setCharacterStream(i+1,new StringReader(paraBean.getValue()), paraBean.getValue().length());
								}else{
									wo.wp.st.setString( i+1 ,paraBean.getValue() );
								}
							}
							logger.debug("SQL语句:\n " + sqlTmp);
							wo.wp.st.execute();
							wo.wp.rs  = wo.wp.st.getResultSet();
							wo.wp.rb.addResultSet(wo.wp.rs);
							logger.debug(wo.wp.rb.toString());
							try {
								if (wo.wp.st != null) {
									wo.wp.st.close();
								}
								if (wo.wp.rs != null) {
									wo.wp.rs.close();
								}
							} catch (SQLException e) {
								logger.errorWithNoException("关闭st,rs出错" + e.toString());
							}   
						}
					}
					// Outside the -99 test, so the main statement becomes a count whenever a sort
					// field is given, even when no page was fetched.
					if (wo.wp.SORT_ORDERBYFIELD.length() > 0) {
						wo.wp.sSQL = "select count(1) PAGE_TOTALRECORDNUM from ( " + wo.wp.sSQL + ") TOTALRECORDVIEW";
					}
				}
				//SQL脚本转换
				wo.wp.sSQL=WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());
				logger.debug("SQL语句:\n " + wo.wp.sSQL);
			}else if(DataType.DB2.equals(wo.getDbtype())) {
				//给DB2表名添加模式前缀
				wo.wp.sSQL = WQLFun.addTableSchema(wo.wp.sSQL,wo.getDbname());
				// DB2 adds session handling to both the page query and the final query; Oracle
				// does neither.
				Set keySetTempTable = WQLCore.tempTableMap.keySet();
				if(isInQuery && isPageQuery ) {
					if(wo.wp.PAGE_PAGESTART!=-99 && wo.wp.PAGE_PAGERECORDNUM!=-99) {
						if (wo.wp.SORT_ORDERBYFIELD.length() > 0) {
							String sqlTmp = "select * from " +
									"(select PAGE_SRCRESULTSET_1.*, row_number() over(order by " + wo.wp.SORT_ORDERBYFIELD + ")" + // 找到order by 排序的行号
									" as SORT_INDEXFIELDALIAS " + 
									" from ( " + wo.wp.sSQL +" ) PAGE_SRCRESULTSET_1 ) PAGE_SRCRESULTSET_2 " +
									"where PAGE_SRCRESULTSET_2.SORT_INDEXFIELDALIAS <= " + (wo.wp.PAGE_PAGESTART + wo.wp.PAGE_PAGERECORDNUM) +
									" and PAGE_SRCRESULTSET_2.SORT_INDEXFIELDALIAS > " + (wo.wp.PAGE_PAGESTART );
							
							// Applied before ScriptSwitch, in the same order as for the final
							// statement.
							sqlTmp = WQLFun.addSession4DB2(sqlTmp, keySetTempTable);
							sqlTmp = WQLFun.ScriptSwitch(sqlTmp,wo.getDbtype());
							wo.wp.st = wo.wp.conn.prepareCall( sqlTmp);
							for(int i=0;i<paraList.size();i++) {
								ParameterBean paraBean = paraList.get(i);
								// C_ 类型的参数以字符流方式赋值
								if(paraBean.getType().toUpperCase().startsWith("C_")){
									wo.wp.st.setCharacterStream(i+1,new StringReader(paraBean.getValue()), paraBean.getValue().length());
								}else{
									wo.wp.st.setString( i+1 ,paraBean.getValue() );
								}
							}
							logger.debug("SQL语句:\n " + sqlTmp);
							wo.wp.st.execute();
							wo.wp.rs  = wo.wp.st.getResultSet();
							wo.wp.rb.addResultSet(wo.wp.rs);
							logger.debug(wo.wp.rb.toString());
							try {
								if (wo.wp.st != null) {
									wo.wp.st.close();
								}
								if (wo.wp.rs != null) {
									wo.wp.rs.close();
								}
							} catch (SQLException e) {
								logger.errorWithNoException("关闭st,rs出错" + e.toString());
							}   
						}
					}
					if (wo.wp.SORT_ORDERBYFIELD.length() > 0) {
						wo.wp.sSQL = "select count(1) PAGE_TOTALRECORDNUM from ( " + wo.wp.sSQL + ") TOTALRECORDVIEW";
					}
				}
				//给DB2增加session 临时表
				wo.wp.sSQL = WQLFun.addSession4DB2(wo.wp.sSQL, keySetTempTable);
				//SQL脚本转换
				wo.wp.sSQL=WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());
				logger.debug("SQL语句:\n " + wo.wp.sSQL);
				
			}else if(DataType.MYSQL.equals(wo.getDbtype())) {
				// MySQL gets no schema prefix.
				if(isInQuery && isPageQuery ) {
					if(wo.wp.PAGE_PAGESTART!=-99 && wo.wp.PAGE_PAGERECORDNUM!=-99) {
						if (wo.wp.SORT_ORDERBYFIELD.length() > 0) {
							// "limit 20,10" skips the first 20 sorted rows and returns the next
							// 10, so PAGE_PAGESTART counts skipped rows.
							String sqlTmp = "select * from(" + wo.wp.sSQL + ") TOTALRECORDVIEW" + " order by " +wo.wp.SORT_ORDERBYFIELD+" limit "+wo.wp.PAGE_PAGESTART+","+  wo.wp.PAGE_PAGERECORDNUM;

							sqlTmp = WQLFun.ScriptSwitch(sqlTmp,wo.getDbtype());
							wo.wp.st = wo.wp.conn.prepareCall( sqlTmp);
							for(int i=0;i<paraList.size();i++) {
								ParameterBean paraBean = paraList.get(i);
								// C_ 类型的参数以字符流方式赋值
								if(paraBean.getType().toUpperCase().startsWith("C_")){
									wo.wp.st.setCharacterStream(i+1,new StringReader(paraBean.getValue()), paraBean.getValue().length());
								}else{
									wo.wp.st.setString( i+1 ,paraBean.getValue() );
								}
							}
							logger.debug("SQL语句:\n " + sqlTmp);
							wo.wp.st.execute();
							wo.wp.rs  = wo.wp.st.getResultSet();
							wo.wp.rb.addResultSet(wo.wp.rs);
							logger.debug(wo.wp.rb.toString());
							try {
								if (wo.wp.st != null) {
									wo.wp.st.close();
								}
								if (wo.wp.rs != null) {
									wo.wp.rs.close();
								}
							} catch (SQLException e) {
								logger.errorWithNoException("关闭st,rs出错" + e.toString());
							}   
						}
					}
					if (wo.wp.SORT_ORDERBYFIELD.length() > 0) {
						// Uses count(*) where the other branches use count(1); both count every
						// row.
						wo.wp.sSQL = "select count(*) PAGE_TOTALRECORDNUM from ( " + wo.wp.sSQL + ") TOTALRECORDVIEW";
					}
				}
				
				//SQL脚本转换
				wo.wp.sSQL=WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype());
				logger.debug("SQL语句:\n " + wo.wp.sSQL);
			}
			// 真正执行SQL
			long lstep1  = System.currentTimeMillis();
			// Every database type reaches here. For any other type, the text is only
			// parameter-substituted, with no ScriptSwitch. lstep1 is taken before prepare and
			// binding, so the database time includes them.
			wo.wp.st = wo.wp.conn.prepareCall(wo.wp.sSQL);
			for(int i=0;i<paraList.size();i++) {
				ParameterBean paraBean = paraList.get(i);
				// C_ 类型的参数以字符流方式赋值
				if(paraBean.getType().toUpperCase().startsWith("C_")){
					wo.wp.st.setCharacterStream(i+1,new StringReader(paraBean.getValue()), paraBean.getValue().length());
				}else{
					wo.wp.st.setString( i+1 ,paraBean.getValue() );
				}
				logger.debug("["+i+"][" + paraBean.getValue() +"]");
			}
			wo.wp.st.execute();
			wo.wp.rs = wo.wp.st.getResultSet();
			long lstep2  = System.currentTimeMillis();
			// For a paged list query, this result set is the single count row, added after the
			// page rows.
			if (isInQuery == false) {//判断是否为列表查询
				wo.wp.setQueryParam( wo.wp.rs  );
			}else{ // 列表查询
				wo.wp.rb.addResultSet(wo.wp.rs);
				logger.debug(wo.wp.rb.toString());
			}
			long lstep3  = System.currentTimeMillis();
			
			logger.debug("【"+ wo.getCode()  +"】，SQL执行时间: " + (lstep3-lstep1) +"毫秒,"
					+ "其中，数据库查询耗时="+ (lstep2-lstep1)  +","+ "中间层数据处理耗时=" + (lstep3-lstep2));

			
			// Set only after execution and result handling both succeed.
			wo.wp._state = true;
		}catch(Exception ex){
			ex.printStackTrace();
			// Logs the script-converted text, while the stored error description below keeps the
			// unconverted sSQL.
			logger.errorWithNoException("数据库SELECT出错:"+"\n " +WQLFun.ScriptSwitch(wo.wp.sSQL,wo.getDbtype()) +" \n" + ex.toString());

			for(int i = 0; i < paraList.size(); i ++){
				ParameterBean paraBean = paraList.get(i);
				logger.errorWithNoException("["+i+"][" + paraBean.getValue() +"]");
			}
			// Replaces the current InfoError and appends it to ALInfoError, so earlier errors in
			// that list are kept.
			wo.wp.InfoError = new ErrorBean();
			wo.wp.InfoError.setCode("E0018");
			wo.wp.InfoError.setDescription("数据库SELECT出错:"+"\n " +wo.wp.sSQL +" \n" + ex.toString());
			wo.wp.ALInfoError.add(wo.wp.InfoError);
			wo.wp._state = false;
		}finally{
			try {
				if (wo.wp.st != null) {
					wo.wp.st.close();
					// Nulling the fields lets later users of wo.wp tell that no statement is open.
					wo.wp.st = null;
				}
				if (wo.wp.rs != null) {
					wo.wp.rs.close();
					wo.wp.rs = null;
				}
			} catch (SQLException e) {
				logger.errorWithNoException("关闭st,rs出错" + e.toString());
				// A close failure turns even a successful run into false.
				wo.wp._state = false;
			}        
		}
		// Returns false after any exception or close failure, otherwise true.
		return wo.wp._state;
	}
}
