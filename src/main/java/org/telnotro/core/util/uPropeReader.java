/*
 * Reads and writes .properties files at the classpath root as UTF-8. read fetches one key and
 * readAll copies every key into a HashMap. Both load a fresh Properties on each call, print load
 * errors instead of throwing, and log the result. write turns a map into key=value lines and
 * overwrites pName.properties in the directory that getResource("/") resolves to.
 */
package org.telnotro.core.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class uPropeReader {
	static uLogger logger = new uLogger(uPropeReader.class.getName());
	/**
	 * Not written by read or readAll: each call loads its own Properties, so concurrent callers
	 * never see one another's file.
	 */
	public static Properties p;

	public static String read(String filename, String key) {
		Properties p = new Properties();
		try {
			// A missing resource gives a null stream. The reader constructor then throws, the
			// exception is caught, and the call returns null.
			InputStreamReader in = new InputStreamReader(uPropeReader.class.getResourceAsStream("/" + filename + ".properties"), "UTF-8");
			p.load(in);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// If loading fails, p is empty and the key gives null.
		String v = p.getProperty(key);
		logger.debug("PropeReader read " + filename + "-" + key + ":" + v);
		return v;
	}

	public static HashMap<String, String> readAll(String filename) {

		HashMap<String, String> map = new HashMap<String, String>();
		try {
			// Any failure while opening or loading is printed and yields an empty map, since the
			// map is filled only after load succeeds.
			InputStreamReader in = new InputStreamReader(uPropeReader.class.getResourceAsStream("/" + filename + ".properties"), "UTF-8");
			Properties p = new Properties();
			p.load(in);
			Set<Object> keyset = p.keySet();
			Iterator<Object> it = keyset.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = p.getProperty(key);
				map.put(key, value);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		logger.debug("PropeReader readAll " + filename + ":" + map.toString());

		return map;
	}

	public static boolean write(String pName, HashMap map) {

		boolean isok = false;
		StringBuffer sb = new StringBuffer();
		try {
			String rootPathEncoded = uPropeReader.class.getResource("/").getPath();
			// The resource URL path is percent-encoded, so a space arrives as %20 and must be
			// decoded before it is used as a file path.
			String rootPath = URLDecoder.decode(rootPathEncoded, "UTF-8");
			Set keyset = map.keySet();
			Iterator it = keyset.iterator();
			// Values are written as-is without escaping, one key=value line per entry, in HashMap
			// iteration order. A non-String key or value fails the cast, and the method returns
			// false.
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = (String) map.get(key);
				sb.append(key + "=" + value + "\n");
			}
			String filename = rootPath + File.separator + pName + ".properties";
			BufferedWriter output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF-8"));
			output.write(sb.toString());
			output.close();

			isok = true;
		}
		catch (Exception e) {
			e.printStackTrace();
			isok = false;
		}
		return isok;

	}

	public static void main(String[] args) {
		// Prints the logfile value from db.properties on the classpath.
		System.out.println(read("db", "logfile"));
	}
}
