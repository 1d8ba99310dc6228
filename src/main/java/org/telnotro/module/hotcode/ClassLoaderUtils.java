/*
 * Compiles classes at run time and resolves class names by looking first in a database table, then
 * in a compile folder, then in the application. init records the classes root and every jar in its
 * sibling lib folder in the shared jarlist. complierJava writes a source file into package folders
 * under JAVA_RESOURCE and compiles it with jarlist as classpath, so init must run first for the
 * classpath to hold anything. saveClass2DB stores a class file's bytes in PF_PANDORA_CLASS, keyed
 * by project code and class name. forName and loadClass read those bytes back through a
 * database-backed loader.
 */
package org.telnotro.module.hotcode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.commons.lang.StringUtils;
import org.telnotro.WDKCore;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.exception.BusiException;
import org.telnotro.core.util.uFile;
import org.telnotro.module.wql.core.bean.ConnectBean;
import org.telnotro.module.wql.core.db.DBConnection;

/**
 * 代码级的热部署——类加载器工具类
 */
public class ClassLoaderUtils {
	
	private static WDKLogger logger = new WDKLogger(ClassLoaderUtils.class.getName());
	
	/**
	 * Root folder for written sources and compiled classes. It is fixed when this class is first
	 * loaded, from WDKCore's resource setting at that moment.
	 */
	public static String JAVA_RESOURCE = WDKCore.inst.CFG_RESOURCE+"/java";
	/**
	 * Classpath entries for compilation, written with forward slashes; each init call rebuilds the
	 * list.
	 */
	private static ArrayList<String> jarlist = new ArrayList();
	
	public static void init() {
		// Cleared first so a repeated init does not add duplicate entries.
		jarlist.clear();
		// The classes root is the folder holding this class (e.g. WEB-INF/classes), as a file path.
		String path;
		try {
			path = new File(ClassLoaderUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath().replaceAll("\\\\", "/");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		logger.debug(path);
		jarlist.add(path);
		logger.debug(path);
		// Strips the last path segment and appends lib, e.g. /app/WEB-INF/classes becomes
		// /app/WEB-INF/lib/.
		path = path.substring(0, path.lastIndexOf("/"))+"/lib/";
		logger.debug(path);
		File flib = new File(path);
		// Without a lib folder, jarlist holds only the classes root.
		if (!flib.isDirectory()) {
			return;
		}
		File[] fs = flib.listFiles();
		for (int i=0;i<fs.length;i++) {
			File f = fs[i];
			// Only plain files ending in .jar are taken; subfolders are not searched.
			if (f.isDirectory()) {
				continue;
			}
			if (f.getName().endsWith(".jar")) {
				jarlist.add(f.getAbsolutePath().replaceAll("\\\\", "/"));
				logger.debug(jarlist.get(jarlist.size()-1));
			}
		}
	}

	/**
	 * 向classloader中增加URL
	 * 
	 * @param url
	 * @param classLoader
	 */

	private static void addURL(String url, ClassLoader classLoader) {
		// Blank URLs are ignored. A null loader falls back to the thread's context loader, and the
		// protected URLClassLoader.addURL is called by reflection. Any other loader type, or a
		// malformed URL, raises IllegalArgumentException.
		if (StringUtils.isBlank(url)) {
			return;
		}
		ClassLoader threadContextClassLoader = classLoader;
		if (threadContextClassLoader == null) {
			threadContextClassLoader = Thread.currentThread()
					.getContextClassLoader();
		}

		boolean is = threadContextClassLoader instanceof URLClassLoader;

		if (is) {
			try {
				URL realUrl = new URL(url);
				URLClassLoader curr = (URLClassLoader) threadContextClassLoader;
				Method add = URLClassLoader.class.getDeclaredMethod("addURL",
						new Class[] { URL.class });

				add.setAccessible(true);
				add.invoke(curr, new Object[] { realUrl });
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		} else {
			throw new IllegalArgumentException(
					"the classloader is not a URLClassLoader type!");
		}
	}

	/**
	 * 获取默认的ClassLoader
	 * 
	 * @return
	 */
	private static ClassLoader getDefaultClassLoader() {
		// The thread's context loader is preferred; this class's own loader is used when that one
		// is null or cannot be read.
		ClassLoader cl = null;
		try {
			cl = Thread.currentThread().getContextClassLoader();
		} catch (Throwable ex) {
		}
		if (cl == null) {
			cl = ClassLoaderUtils.class.getClassLoader();
		}
		return cl;
	}
	
	/**
	 * 从文件中加载class文件
	 * @param classname
	 * @param parent
	 * @return
	 * @throws ClassNotFoundException
	 * @throws MalformedURLException
	 */
	private static Class<?> loadClassfromFile(String classname, ClassLoader parent) throws ClassNotFoundException, MalformedURLException {
		// A new loader rooted at JAVA_RESOURCE, with the given parent, is built on each call.
		FileClassLoader my = new FileClassLoader(new URL[] {new File(JAVA_RESOURCE).toURI().toURL()}, parent);
		return my.findClass(classname);
	}
	
	/**
	 * 从数据库中加载class文件
	 * @param classname
	 * @param parent
	 * @return
	 * @throws ClassNotFoundException
	 */
	private static Class<?> loadClassfromDB(String classname, ClassLoader parent) throws ClassNotFoundException {
		// A new database loader is built on each call, with the given parent.
		DBClassLoader my = new DBClassLoader(parent);
		return my.findClass(classname);
	}
	
	/**
	 * 保存class数组到数据库（默认区域）
	 * @param classname
	 * @param filename
	 */
	public static void saveClass2DB(String classname, String filename) {
		// DEFAULT is the same code as HotCodeCore.DEFAULTAPP_CODE.
		saveClass2DB("DEFAULT", classname, filename);
	}
	
	/**
	 * 保存class数组到数据库（指定区域）
	 * @param appcode
	 * @param classname
	 * @param filename
	 */
	public static void saveClass2DB(String appcode, String classname, String filename) {

		ConnectBean conb = ConnectBean.getConnectBean();
		
		ByteArrayOutputStream bos = null;
		InputStream is = null;
		BufferedInputStream in = null;
		try {
			File file=new File(filename);
			// The file length sets the starting buffer size. The loop copies 1024 bytes at a time
			// until read returns -1.
			bos = new ByteArrayOutputStream((int) file.length());
			
			is=new FileInputStream(file);
			in = new BufferedInputStream(is);
			int buf_size = 1024;
			byte[] buffer = new byte[buf_size];
			int len = 0;
			while(-1 != (len = in.read(buffer, 0, buf_size))) {
				bos.write(buffer, 0, len);
			}
			byte[] classbin = bos.toByteArray();
					
			
			PreparedStatement cs = null;
			ResultSet rs = null;
			//判断是否存在
			cs = conb.getConn().prepareStatement("SELECT * FROM PF_PANDORA_CLASS WHERE PROJECTCODE =? AND CLASSNAME = ?");
			cs.setString(1, appcode);
			cs.setString(2, classname);
			
			rs = cs.executeQuery();
			
			// An existing row for the same project code and class name is updated, otherwise a row
			// is inserted, so saving a class again replaces its bytes.
			if(rs.next()) {
				//更新
				cs = conb.getConn().prepareStatement("UPDATE PF_PANDORA_CLASS SET CLASSBIN = ? WHERE PROJECTCODE = ? AND CLASSNAME = ?");
				cs.setObject(1, classbin);
				cs.setString(2, appcode);
				cs.setString(3, classname);
			} else {
				//新增
				cs = conb.getConn().prepareStatement("INSERT INTO PF_PANDORA_CLASS (PROJECTCODE,CLASSNAME,CLASSBIN) VALUES (?, ?, ?)");
				cs.setString(1, appcode);
				cs.setString(2, classname);
				cs.setObject(3, classbin);
			}
			
			
			int count = cs.executeUpdate();
			logger.debug("PF_PANDORA_CLASS更新记录数：" + count);
		} catch(Exception e) {
			e.printStackTrace();
			// Any failure is printed and rethrown as BusiException carrying only the message.
			throw new BusiException(e.getMessage());
		} finally {
			// The connection is returned in every case, before the streams are closed.
			DBConnection.freeConnection(conb.getConn());

			try {
				if(bos != null) {
					bos.close();
				}
				if(in != null) {
					in.close();
				}
				if(is != null) {
					is.close();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 编译java文件（并返回编译后文件名）
	 * @param classname
	 * @param contents
	 * @throws Exception
	 */
	public static String complierJava(String classname, String contents) throws Exception {
		File javares = new File(JAVA_RESOURCE);
		if(!javares.exists()) {
			javares.mkdirs();
		}
		
		String dir = JAVA_RESOURCE;
		
		// Example: a.b.Foo splits into a, b and Foo. a and b become the folders JAVA_RESOURCE/a/b,
		// and Foo names Foo.java and Foo.class inside them.
		String[] strs = classname.split("\\.");
		for(int i=0; i<strs.length-1; i++) {
			dir += File.separator + strs[i];
			javares = new File(dir);
			if(!javares.exists()) {
				javares.mkdirs();
			}
		}
		
		javares = null;
		//java文件路径
		String javafilename = dir + File.separator + strs[strs.length-1] + ".java";
		//class文件路径
		String classfilename = dir + File.separator + strs[strs.length-1] + ".class";
		
		//生成java文件（覆盖旧版本）
		new File(javafilename).delete();
		uFile.appendTextFile(javafilename, contents, "UTF-8");
	
		//编译
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		StandardJavaFileManager sjf = compiler.getStandardFileManager(null, null, null);
		Iterable it = sjf.getJavaFileObjects(javafilename);
		// Entries are joined with the platform's path separator for -classpath.
		Iterable<String> options = Arrays.asList("-classpath", StringUtils.join(jarlist,File.pathSeparator));
	    // 编译. 
	    JavaCompiler.CompilationTask task = compiler.getTask(null, sjf, null, options, null, it);
	    Boolean result = task.call();
	    if(!result) {
	    	//result为false代表编译出错 
	    	logger.debug("编译失败！");
	    	throw new Exception("编译失败！");
	    }
	    logger.debug("编译成功！");
		return classfilename;
	}

	/**
	 * 从数据库加载类，失败时返回null
	 * @param classname
	 * @return
	 * @throws ClassNotFoundException
	 * @throws MalformedURLException 
	 */
	public static Class<?> loadClass(String classname) throws ClassNotFoundException, MalformedURLException {
		// Only the database is tried. Any failure, including a missing class, is printed and null
		// is returned.
		try {
			Class<?> c = loadClassfromDB(classname, getDefaultClassLoader());
			return c;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
    /**
     * 返回默认的加载器加载的对象（热部署）
     * @param classname
     * @return
     * @throws ClassNotFoundException
     */
	public static Class<?> forName(String classname) throws ClassNotFoundException {
		// The class deployed to the database comes first, then one compiled under JAVA_RESOURCE,
		// then the application's own.
		try {
			// Only ClassNotFoundException moves on from the database step, while the file step
			// moves on after any exception. The final step also initializes the class.
			return loadClassfromDB(classname, getDefaultClassLoader());
		} catch (ClassNotFoundException e) {
		}
		try {
			return loadClassfromFile(classname, getDefaultClassLoader());
		} catch (Exception e) {
		}
		return Class.forName(classname, true, getDefaultClassLoader());
	}

    /**
     * 返回默认的加载器加载的对象（热部署）
     * @param appname
     * @param classname
     * @return classname对应的Class对象
     * @throws ClassNotFoundException
     */
	public static Class<?> forName(String appname, String classname) throws ClassNotFoundException {
		// Resolves through the same three-step lookup as forName(classname).
		return forName(classname);
	}
	
}
