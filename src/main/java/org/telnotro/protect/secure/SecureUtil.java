/*
 * Builds a license record as a JSON object with start time, end time, license type and machine
 * code fields. It Base64-encodes the record's text and writes it as one line to a fixed file path,
 * deleting any earlier file there first. The command-line entry passes its first argument, if
 * present, as the end time.
 */
package org.telnotro.protect.secure;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import net.sf.json.JSONObject;

import org.telnotro.core.util.Base64;

public class SecureUtil {

	public static void main(String[] args) {
		String time = null;
		if (args.length > 0) {
			time = args[0];
		}

		makeLIC(time);

	}

	public static void makeLIC(String endTime) {
		try {
			String starttime = "2018-01-15 10:00:00";
			String endtime = "2018-02-24 10:00:00";
			// A null or blank argument keeps the built-in end time; any other text is used as
			// given, with no format check.
			if (endTime != null && endTime.trim().length() > 0) {
				endtime = endTime;
			}
			String lictype = "9";
			String machinecode = "12da11a1ce9ff2b6968817471fea45ee";
			System.out.println(machinecode);
			JSONObject jo = new JSONObject();
			jo.put("starttime", starttime);
			jo.put("endtime", endtime);
			jo.put("lictype", lictype);
			jo.put("machinecode", machinecode);
			File f = new File("d:/wdk.lic");
			if (f.exists()) {
				f.delete();
			}
			String lstr = Base64.encodeToString(jo.toString().getBytes());
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)), true);
			pw.println(lstr);
			pw.close();
			System.out.println("wdk.lic 生成成功！");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

}
