/*
 * Turns a list of script lines into a business object that can run against a database, then runs
 * it. The constructor skips comment lines and sorts the rest into sections chosen by bracketed
 * headers: target database, parameter declarations passed to wp, temporary table names and process
 * lines. Callers add parameters and paging values, then call process or pageQuery, which reach
 * MainProcess. It takes or acquires a connection, opens a transaction for update codes on a
 * connection it acquired, creates the temporary tables, hands the process lines to Syntax, and
 * then commits, rolls back or frees the connection. Connection, SQL text, flags and the ResultBean
 * all live on the shared wp object.
 */
package org.telnotro.module.wql.core.engine.object;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.util.uString;
import org.telnotro.module.wql.WQLCore;
import org.telnotro.module.wql.core.DataType;
import org.telnotro.module.wql.core.bean.ConnectBean;
import org.telnotro.module.wql.core.bean.ErrorBean;
import org.telnotro.module.wql.core.bean.ResultBean;
import org.telnotro.module.wql.core.bean.XLSTableRow;
import org.telnotro.module.wql.core.db.DBConnBean;
import org.telnotro.module.wql.core.db.DBConnection;
import org.telnotro.module.wql.core.db.DBTransaction;
import org.telnotro.module.wql.core.engine.Syntax;

public class WO implements Serializable, Cloneable {

	private static final long serialVersionUID = -4831486954013002791L;
	private static WDKLogger logger = new WDKLogger(WO.class.getName());
	
    /**
     * Holds the per-run state shared by the methods here: connection, transaction, statement, SQL
     * text, paging fields, success flags, message lists and the ResultBean; it is created in the
     * constructor.
     */
    public WP wp;
    private String code = "";
    private String dbname = "";
    private String dbtype = "";
    /**
     * Set by the constructor when the code starts with "U" in any case; MainProcess() then opens a
     * transaction on the connection it acquires itself.
     */
    private boolean isTransation = false;
    /**
     * True once this object acquired the connection itself, which makes MainProcess responsible
     * for committing, rolling back and freeing it; a connection passed in by the caller is left to
     * the caller.
     */
    private boolean isSelfConn = false;

    private ArrayList tempTableList = new ArrayList();       // 数据库创建的临时表名
    private ArrayList processlist = new ArrayList();         // 业务主过程

    /**
     * @return the processlist
     */
    public ArrayList getProcesslist() {
        return processlist;
    }
    /**
     * @param processlist the processlist to set
     */
    public void setProcesslist(ArrayList processlist) {
        this.processlist = processlist;
    }
    
    /**
     * Stores every key through setParam, and also copies the four paging and sorting keys (matched
     * ignoring case) into the wp paging fields, so ORDERBY and SORT_ORDERBYFIELD are
     * interchangeable. The two PAGE_ keys must carry an Integer: another type throws
     * ClassCastException and null throws NullPointerException on unboxing.
     */
    public WO addParam(String key, Object value) {
        
        if (StringUtils.equalsIgnoreCase("PAGE_PAGESTART", key)) {
            int PAGE_PAGESTART = (Integer) value;
            setPage_PageStart(PAGE_PAGESTART);
        } else if (StringUtils.equalsIgnoreCase("PAGE_PAGERECORDNUM", key)) {
            int PAGE_PAGERECORDNUM = (Integer) value;
            setPage_PageRecordNum(PAGE_PAGERECORDNUM);
        } else if (StringUtils.equalsIgnoreCase("SORT_ORDERBYFIELD", key)) {
            String SORT_ORDERBYFIELD = (String) value;
            setPage_OrderByField(SORT_ORDERBYFIELD);
        } else if (StringUtils.equalsIgnoreCase("ORDERBY", key)) {
            String SORT_ORDERBYFIELD = (String) value;
            setPage_OrderByField(SORT_ORDERBYFIELD);
        }

        setParam(key, value);
        
        return this;
    }

    /**
     * Feeds each entry through addParam, so map keys must be Strings and paging keys get the same
     * special handling; iteration order follows the HashMap.
     */
    public WO addParamMap(HashMap map) {

        Set keySet = map.keySet();
        Iterator it = keySet.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            Object value = map.get(key);

            addParam(key, value);
        }
        
        return this;
    }
    
    public ResultBean process() {
        return process(null);
    }

    /**
     * A null ConnectBean lets MainProcess() acquire its own connection; otherwise the bean's
     * connection is used and its commit and release stay with the caller.
     */
    public ResultBean process(ConnectBean conb) {
    	ResultBean rb = null;
    	
        if (conb == null ) {
        	rb = MainProcess();
        } else {
            rb = MainProcess(conb.getConn());
        }
        
        return rb;
    }

    public JSONObject pageQuery(HttpServletRequest request, String orderby) {
    	return pageQuery(request, orderby, null);
    }
    
    /**
     * Reads the grid-style request parameters rows (page size) and page (1-based page number) and
     * converts them to a zero-based start record; for rows=20 and page=3 the page index becomes 2
     * and the start record 2*20=40. A non-empty orderbyfield parameter overrides the orderby
     * argument, and non-numeric rows or page throw NumberFormatException.
     */
    public JSONObject pageQuery(HttpServletRequest request, String orderby, ConnectBean conb) {
    	
        int nPageRecordNum = -1;
        int nPageStart = -1;
        String strRows = request.getParameter("rows");
        String strPage = request.getParameter("page");

        if (strRows != null && ! "".equals(strRows.trim())) {
            nPageRecordNum = Integer.parseInt(strRows);
        }
        if (strPage != null && ! "".equals(strPage.trim())) {
            nPageStart = Integer.parseInt(strPage) - 1;
        }
        String orderbyfield = request.getParameter("orderbyfield");
        if (orderbyfield != null && ! "".equals(orderbyfield.trim())) {
        	orderby = orderbyfield;
        }
        return pageQuery2(nPageStart * nPageRecordNum, nPageRecordNum, orderby,conb);
    }

    private JSONObject pageQuery2(int startrecord, int pagerecord, String orderby) {
    	return pageQuery2(startrecord, pagerecord, orderby, null);
    }
    
    /**
     * Writes start record, page size and sort field into wp before processing, so the query run by
     * Syntax sees them, then returns the paged JSON built by the ResultBean.
     */
    private JSONObject pageQuery2(int startrecord, int pagerecord, String orderby, ConnectBean conb) {

        setPage_PageStart(startrecord);
        setPage_PageRecordNum(pagerecord);
        setPage_OrderByField(orderby);

        ResultBean rb = process(conb);
        
        return rb.pageResult();
    }

    public JSONObject pageQuery(int pageStart, int pageEnd, String orderby) {
    	return pageQuery(pageStart,pageEnd , orderby, null);
    }
    
    /**
     * Takes a record range rather than a page number: the page size is pageEnd minus pageStart, so
     * pageQuery(10, 30, ...) starts at record 10 and asks for 20 records.
     */
    public JSONObject pageQuery(int pageStart, int pageEnd, String orderby, ConnectBean conb) {

        setPage_PageStart(pageStart);
        setPage_PageRecordNum(pageEnd - pageStart);
        setPage_OrderByField(orderby);

        ResultBean rb = process(conb);
        
        return rb.pageResult();
    }

    public void init() {
        // IO对象初始化
        wp.init();
    }
    
    /**
     * Parses the script once: blank lines and lines starting with "--", "#" or "//" are skipped, a
     * line starting with "[" switches the current section, and every other line is handled by the
     * section last seen. Lines before any header have an empty section name and are ignored. Any
     * failure is logged and rethrown with the code in the message.
     */
    public WO(String code, ArrayList wqlcontent) throws Exception {

        isSelfConn = false;

        this.code = code;

        // 默认数据库
        this.dbname = WQLCore.defalutDBName;
        // 如果是更新类服务，启用事务处理机制
        if (this.code.toUpperCase().startsWith("U")) {
            // Codes starting with "U" are treated as updates and run inside a transaction.
            this.isTransation = true;
        }

        wp = new WP();

        try {
            // The default database must be registered in WQLCore.dbMap even if a later section
            // names another one, otherwise construction fails.
            DBConnBean dbb = WQLCore.dbMap.get(this.dbname);
    		if (dbb == null) {
    			throw new Exception("无效的数据库名："+this.dbname);
    		}
    		this.dbtype = dbb.getDbtype();

    		String cmd = "";
    		
    		Iterator it = wqlcontent.iterator();
			while (it.hasNext()) {
				String wql = (String) it.next();
				
				// 去掉左右空白
				wql = uString.ltrim(wql);
				wql = uString.rtrim(wql);
				// 空行,注释行忽略
				if ("".equals(wql) || wql.startsWith("--") || wql.startsWith("#") || wql.startsWith("//")) {
					continue;
				}

				
				if (wql.startsWith("[")) {
					// The section name is the text between the first "[" and the first "]"; a
					// header without "]" makes substring throw and fails construction.
					cmd = wql.substring(wql.indexOf("[")+1, wql.indexOf("]"));
				} else {
					// A database line replaces the target database and its type, which later
					// decides the temporary table DDL dialect; an unknown name fails construction.
					if ("数据库".equals(cmd)) {
						dbname = wql;
						dbb = WQLCore.dbMap.get(this.dbname);
						if (dbb == null) {
							throw new Exception("无效的数据库名："+this.dbname);
						}
						this.dbtype = dbb.getDbtype();
					} else if ("IO定义".equals(cmd) || "临时变量".equals(cmd)) {
						// Parameter declarations and process lines pass through uString.ctrim
						// before use, while temporary table names are only trimmed at both ends.
						wql = uString.ctrim(wql);
						wp.initIOParam(wql);
					} else if ("临时表".equals(cmd)) {
					    tempTableList.add(wql);
					} else if ("业务过程".equals(cmd)) {
					    processlist.add(uString.ctrim(wql));
					}
				}
			}
		} catch (Exception e) {
		    e.printStackTrace();
		    logger.errorWithNoException("WQL加载失败："+e.toString());
			throw new Exception("请检查WQL文件【"+code+".wql】的语法规范!",e);
		}
    }

    /**
     * Main Process
     */
    public ResultBean MainProcess() {

    	// The connection acquired here is owned by this object; the transaction is opened before
    	// delegating, and isSelfConn tells MainProcess(conn) to finish and free it.
    	Connection conn = DBConnection.getConnection(this.dbname);
    	if (isTransation) {
            DBConnection.openTransation(conn);
        }

        isSelfConn = true;
        return MainProcess(conn);
    }

    /**
     * Main Process
     */
    public ResultBean MainProcess(Connection conn) {
    	logger.debug(this.code+"执行开始");
    	logger.debug(this.wp.toString());
    	
        // A null connection is handled like MainProcess(): acquire, open a transaction for update
        // codes and take ownership.
        if (conn != null) {
            wp.conn = conn;
        } else {
            wp.conn = DBConnection.getConnection(this.dbname);
            if (isTransation) {
                DBConnection.openTransation(wp.conn);
            }
            
            isSelfConn = true;
        }

        // 多线程共用同一数据库连接时，用同步块串行执行
        synchronized (wp.conn) {

	        // The whole run and its commit or rollback happen while holding the connection's
	        // monitor, so threads sharing one connection run one after another.
	        try {
	            try {
	                // For update codes on an owned connection, a transaction object is taken from
	                // DBConnection or, if none is returned, wrapped around the connection, and
	                // begun before any SQL runs.
	                if (this.code.toUpperCase().startsWith("U")) {
	                    if (isSelfConn) {
	                        wp.utx = DBConnection.getTransaction(this.dbname);
	                        if (wp.utx == null) {
	                            wp.utx = new DBTransaction(wp.conn);
	                        }
	                        try {
	                            if (wp.utx != null) {
	                                wp.utx.begin();
	                            }
	                        } catch (Exception ex) {
	                            wp._success = false;
	                        }
	                    }
	                }

	                // Temporary tables are created before the process lines run, since those lines
	                // may refer to them; Process runs only if table creation reports success.
	                wp._success = CreateTempTable();

	                if (wp._success) {
	                    // 执行过程
	                    wp._success = Process();
	                }

	            } catch (Exception ex) {

	                ex.printStackTrace();

	                // An exception from setup or the process is recorded as a QUERROR entry in the
	                // error list and turns the run into a failure instead of propagating.
	                wp.InfoError = new ErrorBean();
	                wp.InfoError.setCode("QUERROR");
	                wp.InfoError.setDescription(ex.toString());
	                wp.ALInfoError.add(wp.InfoError);

	                wp._success = false;
	            }
	        } catch (Throwable e) {
	            wp._success = false;
	        }

	        // Update codes finish the transaction only when the connection is owned; with a
	        // caller's connection only the result flag is set and commit is left to the caller.
	        if (this.code.toUpperCase().startsWith("U")) {

	            if (isSelfConn) {

	                // On success the transaction is committed; if commit throws it is rolled back
	                // and the result flag set to 0, and if rollback also throws a TXERROR entry is
	                // added. The connection is freed in each case and the wp references cleared so
	                // they are not reused.
	                if (wp._success) {

	                    try {
	                        if (wp.utx != null) {
	                            wp.utx.commit();
	                        }
	                        logger.debug(this.code+"执行成功");
	                        wp.rb.setSucess(1);
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                        try {
	                            if (wp.utx != null) {
	                                wp.utx.rollback();
	                            }
	                            logger.warn(this.code+"执行失败");
	                            wp.rb.setSucess(0);
	                        } catch (Exception e1) {
	                            wp.InfoError = new ErrorBean();
	                            wp.InfoError.setCode("TXERROR");
	                            wp.InfoError.setDescription(e1.toString());
	                            wp.ALInfoError.add(wp.InfoError);
	                            e1.printStackTrace();
	                        }
	                    } finally {
	                        DBConnection.freeConnection(wp.conn);
	                        wp.conn = null;
	                        wp.utx = null;
	                    }
	                } else {
	                    // On failure the transaction is rolled back, ignoring rollback errors, and
	                    // the connection freed before the failure flag is set.
	                    try {
	                        if (wp.utx != null) {
	                            wp.utx.rollback();
	                        }
	                    } catch (Exception e) {
	                    } finally {
	                        DBConnection.freeConnection(wp.conn);
	                        wp.conn = null;
	                        wp.utx = null;
	                    }

	                    logger.warn(this.code+"执行失败");

	                    wp.rb.setSucess(0);
	                }
	            } else {
	                if (wp._success) {
	                	logger.debug(this.code+"执行成功");
	                    wp.rb.setSucess(1);
	                } else {
	                	logger.warn(this.code+"执行失败");
	                    wp.rb.setSucess(0);
	                }
	            }
	        } else {
	        	// Non-update codes on an owned connection commit only when auto-commit is off; a
	        	// SQLException during commit marks the run as failed. The connection is freed
	        	// either way.
	        	if (isSelfConn) {
	        	    try {
	    	        	if (!wp.conn.getAutoCommit()) {
	    	            	wp.conn.commit();
	    	                wp.rb.setSucess(1);
	    	                wp._success = true;
	    	        	}
	        		} catch (SQLException e) {
	        			e.printStackTrace();
	        			wp.rb.setSucess(0);
	        			wp._success = false;
	        		} finally {
	        	    	DBConnection.freeConnection(wp.conn);
	        		}
	            }
	        	// The final flag on the ResultBean is 1 or 0 following wp._success.
	        	if (wp._success) {
	            	logger.debug(this.code+"执行成功");
	                wp.rb.setSucess(1);
	            } else {
	            	logger.warn(this.code+"执行失败");
	                wp.rb.setSucess(0);
	            }
	        }

	        // The dump, error and trace lists collected during the run are attached to the
	        // ResultBean so the caller gets the messages along with the data.
	        wp.rb.setInfoDump(wp.ALInfoDump);
	        wp.rb.setInfoError(wp.ALInfoError);
	        wp.rb.setInfoTrace(wp.ALInfoTrace);

        	return wp.rb;
        }
    }

    /**
     * 创建临时表
     */
    private boolean CreateTempTable() {
        
    	// Builds and runs one DDL statement per name listed in the temporary table section, using
    	// column definitions looked up in WQLCore.tempTableMap by the upper-cased name; a failed
    	// statement clears wp._state and the loop goes on with the next table.
    	wp._state = true;
        wp.sSQL = "";
        logger.debug("------------开始执行\t创建临时表  ------------");
        Iterator it = tempTableList.iterator();
		while (it.hasNext()) {
			String tempTableName = (String) it.next();
			
			// 读数据字典
	        ArrayList rows = WQLCore.tempTableMap.get(tempTableName.toUpperCase());
	        if (rows == null) {
	        	logger.errorWithNoException("临时表["+tempTableName.toUpperCase()+"]未找到数据字典定义");
	        }

	        // Each column adds "name type," where the type text comes from DataType.getFieldValue
	        // for the database type; columns whose param is "pk" are also gathered for a PRIMARY
	        // KEY clause. For MySQL, columns ID (pk) and NAME give "... (ID t1,NAME t2" once the
	        // trailing comma is cut, then ",PRIMARY KEY (ID)" and " )".
	        if (DataType.MYSQL.equals(this.dbtype)) {
	        	String pkstr = new String();
	            wp.sSQL = "CREATE TEMPORARY TABLE IF NOT EXISTS "+tempTableName+" (";
	            for (int i = 0; i < rows.size(); i++)
	            {
	                XLSTableRow xtr = (XLSTableRow) rows.get(i);
	                
	                if ("pk".equalsIgnoreCase(xtr.getParam())) {
	                	pkstr += xtr.getEnname()+",";
	                }
	                wp.sSQL += xtr.getEnname() + " ";
	                if (-1 != xtr.getType().indexOf("U_")) {
	                    wp.sSQL += DataType.getFieldValue(this.dbtype, xtr.getType());
	                } else {
	                    wp.sSQL += DataType.getFieldValue(this.dbtype, xtr.getType()); 
	                }

	                wp.sSQL += ",";
	            }
	            wp.sSQL = wp.sSQL.substring(0, wp.sSQL.length() - 1);
	            if (pkstr.length() > 0) {
	            	pkstr = pkstr.substring(0, pkstr.length() - 1);
	            	wp.sSQL += ",PRIMARY KEY ("+pkstr+")"; 
	            }
	            wp.sSQL += " )";
	        } else if (DataType.ORACLE.equals(this.dbtype)) {
	        	String pkstr = new String();
	            wp.sSQL = "CREATE GLOBAL TEMPORARY TABLE "+tempTableName+" (";
	            for (int i = 0; i < rows.size(); i++)
	            {
	                XLSTableRow xtr = (XLSTableRow) rows.get(i);
	                
	                if ("pk".equalsIgnoreCase(xtr.getParam())) {
	                	pkstr += xtr.getEnname()+",";
	                }
	                wp.sSQL += xtr.getEnname() + " ";
	                if (-1 != xtr.getType().indexOf("U_")) {
	                    wp.sSQL += DataType.getFieldValue(this.dbtype, xtr.getType());
	                } else {
	                    wp.sSQL += DataType.getFieldValue(this.dbtype, xtr.getType()); 
	                }

	                wp.sSQL += ",";
	            }
	            wp.sSQL = wp.sSQL.substring(0, wp.sSQL.length() - 1);
	            if (pkstr.length() > 0) {
	            	pkstr = pkstr.substring(0, pkstr.length() - 1);
	            	wp.sSQL += ",PRIMARY KEY ("+pkstr+")"; 
	            }
	            wp.sSQL += " ) ON COMMIT PRESERVE ROWS";
	        } else if (DataType.DB2.equals(this.dbtype)) {
	        	String pkstr = new String();
	            // DB2 declares the table, replacing an existing declaration of the same name, and
	            // keeps its rows on commit.
	            wp.sSQL = "DECLARE GLOBAL TEMPORARY TABLE  "+tempTableName+" (";
	            for (int i = 0; i < rows.size(); i++)
	            {
	                XLSTableRow xtr = (XLSTableRow) rows.get(i);
	                
	                if ("pk".equalsIgnoreCase(xtr.getParam())) {
	                	pkstr += xtr.getEnname()+",";
	                }
	                wp.sSQL += xtr.getEnname() + " ";
	                if (-1 != xtr.getType().indexOf("U_")) {
	                    wp.sSQL += DataType.getFieldValue(this.dbtype, xtr.getType());
	                } else {
	                    wp.sSQL += DataType.getFieldValue(this.dbtype, xtr.getType()); 
	                }

	                wp.sSQL += ",";
	            }
	            wp.sSQL = wp.sSQL.substring(0, wp.sSQL.length() - 1);
	            if (pkstr.length() > 0) {
	            	pkstr = pkstr.substring(0, pkstr.length() - 1);
	            	wp.sSQL += ",PRIMARY KEY ("+pkstr+")"; 
	            }
	            wp.sSQL += " )  on commit preserve rows WITH REPLACE";
	        } else if (DataType.MSSQL.equals(this.dbtype)) {
	            
	        }

	        // For MSSQL or any other type no DDL is built, so wp.sSQL stays empty from the reset
	        // before the loop and nothing is executed.
	        logger.debug("数据库创建临时表:\n"+wp.sSQL);
	        
	        try {
	            // 执行SQL
	            if (wp.sSQL != null && ! "".equals(wp.sSQL)) {
	                if (DataType.MSSQL.equals(this.dbtype)) {
	                	Statement st =  wp.conn.createStatement();
	                	st.execute(wp.sSQL);
	                } else {
	                    wp.st = wp.conn.prepareCall(wp.sSQL);
	                    wp.st.execute();
	                }
	            } 
	        } catch (Exception ex) {
	            wp._state = false;
	        } finally {
	            try {
	                // The statement is closed and cleared after each table so the next iteration
	                // starts with no open statement.
	                if (wp.st != null) {
	                    wp.st.close();
	                }
	                wp.st = null;
	            } catch (SQLException e) {
					logger.errorWithNoException("关闭st,rs出错"+e.toString());
	            }
	        }
		}
        logger.debug("------------结束执行\t创建临时表  ------------");
       return true;
    }
    
    /**
     * 主业务过程
     */
    private boolean Process() {
        
        wp._state = true;
        logger.debug("------------开始执行\t业务主过程  ------------");
        // A new Syntax instance executes the process lines with this object, which gives it access
        // to wp and the parameters; its return value becomes the success of the run.
        Syntax sx = new Syntax();
        wp._state = sx.exec(this, processlist);
        logger.debug("------------结束执行\t业务主过程  ------------");
        
        return wp._state;
    }
    
    /**
     * @return the dbtype
     */
    public String getDbtype() {
        return dbtype;
    }

    /**
     * @return the dbname
     */
    public String getDbname() {
        return dbname;
    }
    
    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }
    
    /**
     * Returns the row count stored on wp by the last run.
     */
    public int getRowCount() {
    	return wp.IRowsCount;
    }
    public ResultBean getResultBean() {
    	return wp.rb;
    }
    

    public WO setParam(String name, Object value) {
        wp.setParam(name, value);
        return this;
    }

    /**
     * Page start is a zero-based record offset, as computed by pageQuery, not a page number.
     */
    public WO setPage_PageStart(int nPageStart) {
        wp.PAGE_PAGESTART = nPageStart;
        return this;
    }

    public WO setPage_PageRecordNum(int nPageRecordNum) {
        wp.PAGE_PAGERECORDNUM = nPageRecordNum;
        return this;
    }

    public WO setPage_OrderByField(String sOrderByField) {
        wp.SORT_ORDERBYFIELD = sOrderByField;
        return this;
    }

}
