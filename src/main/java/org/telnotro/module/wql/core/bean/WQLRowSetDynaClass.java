/*
 * Extends the commons-beanutils RowSetDynaClass so that, while rows are copied from a JDBC result
 * set into DynaBeans, CLOB values wrapped by the WebLogic driver layer are replaced by the
 * driver's own object. The constructors only delegate to the superclass, whose construction fills
 * rows through copy.
 */
package org.telnotro.module.wql.core.bean;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.RowSetDynaClass;

public class WQLRowSetDynaClass extends RowSetDynaClass{

	private static final long serialVersionUID = 493505458209270267L;

	public WQLRowSetDynaClass(ResultSet resultSet) throws SQLException {
		super(resultSet);
	}

	public WQLRowSetDynaClass(ResultSet resultSet, boolean lowerCase,
			boolean useColumnLabel) throws SQLException {
		super(resultSet, lowerCase, useColumnLabel);
	}

	public WQLRowSetDynaClass(ResultSet resultSet, boolean lowerCase,
			int limit, boolean useColumnLabel) throws SQLException {
		super(resultSet, lowerCase, limit, useColumnLabel);
	}

	public WQLRowSetDynaClass(ResultSet resultSet, boolean lowerCase, int limit)
			throws SQLException {
		super(resultSet, lowerCase, limit);
	}

	public WQLRowSetDynaClass(ResultSet resultSet, boolean lowerCase)
			throws SQLException {
		super(resultSet, lowerCase);
	}

	public WQLRowSetDynaClass(ResultSet resultSet, int limit)
			throws SQLException {
		super(resultSet, limit);
	}

	/**
	 * 转换数据，weblogic包装的Clob会替换为其底层驱动对象
	 */
	protected void copy(ResultSet resultSet) throws SQLException {

	    int cnt = 0;
	    // A negative limit copies every row; otherwise cnt ends the loop once limit rows are
	    // taken.
	    while (resultSet.next() &&  (limit < 0 || cnt++ < limit)) {
	        DynaBean bean = createDynaBean();
	        for (int i = 0; i < properties.length; i++) {
	            String name = properties[i].getName();
	            Object value = getObject(resultSet, name);
	            //处理clob类型
	            if(value!=null){
		            String classStr=value.getClass().getName();
	            	// The wrapper is detected by class-name prefix, so no WebLogic classes are
	            	// needed to compile. The underlying object is fetched reflectively through
	            	// getVendorObj, and if that call fails the wrapper value is kept and the stack
	            	// trace printed.
	            	if(classStr.startsWith("weblogic.jdbc.wrapper.Clob")){
		            	
		            	try {
		            		Method method=value.getClass().getMethod("getVendorObj");
							value=method.invoke(value);
						} catch (Exception e) {
							e.printStackTrace();
						}
		            }		            
	            }
	            
	            bean.set(name, value);
	        }
	        rows.add(bean);
	    }
	}	
}
