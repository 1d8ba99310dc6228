/*
 * Class loader that defines classes from bytecode stored in PF_PANDORA_CLASS.CLASSBIN, matched by
 * CLASSNAME. Under the default loadClass the parent is asked first, so this runs only for names
 * the parent cannot load.
 */
package org.telnotro.module.hotcode;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.telnotro.module.wql.core.bean.ConnectBean;
import org.telnotro.module.wql.core.db.DBConnection;

/**
 * 从数据库表PF_PANDORA_CLASS加载class（热部署）
 */
public class DBClassLoader extends ClassLoader
{
	public DBClassLoader(ClassLoader parent)
	{
		super(parent);
	}

	public Class<?> findClass(String classname) throws ClassNotFoundException
	{
		// Returning an already defined class avoids a LinkageError from defining the same name
		// twice.
		Class<?> c = findLoadedClass(classname);
		if(c != null)
		{
			return c;
		}
		ConnectBean conb = ConnectBean.getConnectBean();
		try
		{
			PreparedStatement cs = conb.getConn().prepareStatement("SELECT CLASSBIN FROM PF_PANDORA_CLASS WHERE CLASSNAME = ?");
			cs.setString(1, classname);
			ResultSet rs = cs.executeQuery();
			if(!rs.next())
			{
				// Only the first matching row is used; no row means ClassNotFoundException.
				throw new ClassNotFoundException(classname);
			}
			byte[] classbin = rs.getBytes(1);
			rs.close();
			cs.close();
			return defineClass(classname, classbin, 0, classbin.length);
		}
		catch(ClassNotFoundException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			// Any other failure is wrapped with its cause, and the finally block frees the
			// connection on every path.
			throw new ClassNotFoundException(classname, e);
		}
		finally
		{
			DBConnection.freeConnection(conb.getConn());
		}
	}
}
