/*
 * URLClassLoader over the given URLs whose findClass first returns any class this loader already
 * defined.
 */
package org.telnotro.module.hotcode;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * 从文件目录加载class（热部署）
 */
public class FileClassLoader extends URLClassLoader
{
	public FileClassLoader(URL[] urls, ClassLoader parent)
	{
		super(urls, parent);
	}

	/**
	 * 先在本加载器的目录中查找，使热部署的新class优先于父加载器中的旧class
	 */
	public Class<?> findClass(String classname) throws ClassNotFoundException
	{
		Class<?> c = findLoadedClass(classname);
		return c != null ? c : super.findClass(classname);
	}
}
