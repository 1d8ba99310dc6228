/*
 * Calls a stored procedure named by the statement's second word. Block lines containing 输入 are
 * resolved to string inputs and lines containing 输出 are kept as output names, both in block order.
 * Inputs are bound first, from index 1, and outputs are registered as VARCHAR right after them.
 * Outputs land in CALL parameters as "<proc>.<line>" and result sets are added to wo.wp.rb.
 * Whichever way the call ends, the finally block closes the statement and copies the success flag
 * and the dump, error and trace lists into wo.wp.rb.
 */
package org.telnotro.module.wql.core.engine.syntax;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.util.uString;
import org.telnotro.module.wql.core.DataType;
import org.telnotro.module.wql.core.bean.ErrorBean;
import org.telnotro.module.wql.core.engine.WQLFun;
import org.telnotro.module.wql.core.engine.object.WP;

// wql引擎---调用存储过程
public class wqlCALLPROC extends IWQL {
    
    public static WDKLogger logger = new WDKLogger(wqlCALLPROC.class.getName());
    
	public boolean exec(int nLoop) {
		String[] arr = cmdLine.split(" ");
		String procname = arr[1];
		ArrayList inlist = new ArrayList();
		ArrayList outlist = new ArrayList();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			String wql = (String) it.next();
			if (wql.startsWith("CALLPROC") || wql.startsWith("ENDCALLPROC")) {
				continue;
			}
			if (-1 != wql.indexOf("输入")) {
				Object o = this.wo.wp.getIOParam(wql, nLoop);
				String value = "";
				if (uString.isString(o)) {
					value = (String) o;
				} else {
					// An array input takes the element for the current loop index, or the first
					// element when nLoop is -1.
					value = ((String[]) o)[(-1 == nLoop) ? 0 : nLoop];
				}
				inlist.add(value);
			} else if (-1 != wql.indexOf("输出")) {
				outlist.add(wql);
			}
		}

		// Counts the placeholders. With 2 inputs and 1 output it is 3, giving "{ call p(?,?,?) }"
		// here; Oracle adds one extra slot for the cursor.
		int nSize = inlist.size() + outlist.size();
		try {
			if (!DataType.ORACLE.equals(wo.getDbtype())) {				
				wo.wp.sSQL = "{ call " + procname + "(";
				for (int i = 0; i < nSize; i++) {
					wo.wp.sSQL += "?,";
				}
				// Drops the trailing comma; with no parameters there is none.
				if (nSize > 0) wo.wp.sSQL = wo.wp.sSQL.substring(0, wo.wp.sSQL.length() - 1);
				wo.wp.sSQL += ") }";
				wo.wp.st = wo.wp.conn.prepareCall(wo.wp.sSQL);
				int i = 0;
				while (i < inlist.size()) {
					wo.wp.st.setString(i + 1, (String) inlist.get(i));
					i++;
				}
				i = 0;
				while (i < outlist.size()) {
					wo.wp.st.registerOutParameter(i + inlist.size() + 1, Types.VARCHAR);
					i++;
				}
				
				
				// execute reports whether the first result is a result set, and getMoreResults
				// advances and reports the same for the next one. The loop therefore gathers
				// result sets in order until a result is not a result set.
				wo.wp._hasResultSet = wo.wp.st.execute();
				while (wo.wp._hasResultSet) {
					wo.wp.rs = wo.wp.st.getResultSet();
					wo.wp.rb.addResultSet(wo.wp.rs);
					wo.wp._hasResultSet = wo.wp.st.getMoreResults();
				}				
				
				wo.wp._SpSuccess = 0;
				if (wo.wp._SpSuccess < 0) {
					wo.wp._success = false;
				} else {					
					i = 0;
					while (i < outlist.size()) {
						String outname = (String) outlist.get(i);
						// Output n (counting from 0) is read back from parameter index n + inputs
						// + 1, the same index it was registered at.
						wo.wp.setCALLParam(procname + "." + outname, wo.wp.st.getString(i + inlist.size() + 1));
						i++;
					}
					wo.wp._success = true;
				}				
			} else if (DataType.ORACLE.equals(wo.getDbtype())) { // ORACLE数据库的存储过程调用
				wo.wp.sSQL = "{ call " + procname + "(";
				// One placeholder more than the parameter count is reserved for the returned
				// cursor, so a trailing comma always exists and is cut unconditionally.
				for (int i = 0; i < nSize + 1; i++) {
					wo.wp.sSQL += "?,";
				}
				wo.wp.sSQL = wo.wp.sSQL.substring(0, wo.wp.sSQL.length() - 1);
				wo.wp.sSQL += ") }";
				wo.wp.rs = null;				
				wo.wp.st = wo.wp.conn.prepareCall(wo.wp.sSQL);

				int i = 0;
				while (i < inlist.size()) {
					wo.wp.st.setString(i + 1, (String) inlist.get(i));
					i++;
				}
				i = 0;
				while (i < outlist.size()) {
					wo.wp.st.registerOutParameter(i + inlist.size() + 1, Types.VARCHAR);
					i++;
				}
				// 最后一个参数为返回的游标
				wo.wp.st.registerOutParameter(inlist.size() + outlist.size() + 1, oracle.jdbc.OracleTypes.CURSOR);
				wo.wp.st.execute();

				i = 0;
				while (i < outlist.size()) {
					String outname = (String) outlist.get(i);
					wo.wp.setCALLParam(procname + "." + outname, wo.wp.st.getString(i + inlist.size() + 1));
					i++;
					
				}
				
				// The cursor comes back as a ResultSet through getObject on the last index.
				wo.wp.rs = (ResultSet) wo.wp.st.getObject(inlist.size() + outlist.size() + 1);
				wo.wp.rb.addResultSet(wo.wp.rs);
				wo.wp._success = true;								
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.errorWithNoException("存储过程执行出错:\n " + WQLFun.ScriptSwitch(wo.wp.sSQL, wo.getDbtype()) + " \n" +ex.toString());
			// Failures are recorded in ALInfoError as an ErrorBean with code E0023. The logged
			// text passes the SQL through WQLFun.ScriptSwitch, while the stored description uses
			// it unchanged.
			wo.wp.InfoError = new ErrorBean();
			wo.wp.InfoError.setCode("E0023");
			wo.wp.InfoError.setDescription("存储过程执行出错:\n " + wo.wp.sSQL + " \n" +ex.toString());
			wo.wp.ALInfoError.add(wo.wp.InfoError);
			wo.wp._success = false;
		} finally {
			try {				
				if (null!=wo.wp.rs) {
					wo.wp.rs.close();
				}
				if (null!=wo.wp.st) {
					wo.wp.st.close();
				}
				// Clears the reference so that no closed statement is left in the shared WP.
				wo.wp.st = null;				
			} catch (SQLException e) {
				e.printStackTrace();
				logger.errorWithNoException("存储过程执行出错:\n " + WQLFun.ScriptSwitch(wo.wp.sSQL, wo.getDbtype()) + " \n" + e.toString());
				wo.wp.InfoError = new ErrorBean();
				wo.wp.InfoError.setCode("E0023");
				wo.wp.InfoError.setDescription("存储过程执行出错:\n " + wo.wp.sSQL + " \n" +e.toString());
				wo.wp.ALInfoError.add(wo.wp.InfoError);
				wo.wp._success = false;
			}
			if (wo.wp._success) {
                logger.debug(wo.wp.toString());
				
				logger.debug(wo.getCode() + "执行成功");
				wo.wp.rb.setSucess(1);
			} else {
				logger.warn(wo.getCode() + "执行失败");
				wo.wp.rb.setSucess(0);
			}
			wo.wp.rb.setInfoDump(wo.wp.ALInfoDump);
			wo.wp.rb.setInfoError(wo.wp.ALInfoError);
			wo.wp.rb.setInfoTrace(wo.wp.ALInfoTrace);
		}		
		return wo.wp._success;
	}
}
