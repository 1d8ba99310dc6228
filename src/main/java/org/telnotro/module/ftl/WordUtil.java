/*
 * Fills FreeMarker templates into UTF-8 files used as Word documents, and turns images or QR codes
 * into Base64 strings for those templates. test shows the flow: it builds a data map holding a
 * Base64 QR image, scalar fields and a list of ten device maps. It then calls createWord, which
 * loads the named template from a directory and writes the result to the target path.
 */
package org.telnotro.module.ftl;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.telnotro.core.util.Base64;
import org.telnotro.WDK;
import org.telnotro.module.qrcode.QRCode;


public class WordUtil {
	
	/**
	 * 生成word文档
	 * @param dataMap 数据对象
	 * @param templateName 模板名称
	 * @param templatePath 模板文件路径
	 * @param targetFile 目标文件完整路径
	 */
	public static void createWord(Map<String, Object> dataMap, String templateName, String templatePath, String targetFile) throws Exception {
		try {
			// A new Configuration is built on every call, so the template is loaded again each
			// time.
			Configuration configuration = new Configuration();
			configuration.setDefaultEncoding("UTF-8");
			//directory for template loading
			configuration.setDirectoryForTemplateLoading(new File(templatePath));
			//load template
			Template template = configuration.getTemplate(templateName);
			File outFile = new File(targetFile);
			// Missing parent folders of the target are created first so the FileOutputStream can
			// open the file.
			if(!outFile.getParentFile().exists()) {
				outFile.getParentFile().mkdirs();
			}

 		    Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outFile), "UTF-8"));
			//process
			template.process(dataMap, out);
			out.flush();
			out.close();
		} catch(Exception e) {
			// Failures are printed and passed on, so the caller knows the document was not
			// written.
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * 获取图片文件字节流数组编码
	 * @param imgFile 图片文件完整路径
	 * @return
	 */
	public static String getImageStr(String imgFile) {
		InputStream in = null;
		byte[] data = null;
		//读取图片字节数组
		try {
			in = new FileInputStream(imgFile);
			// available() gives the array length and a single read fills it. An IOException is
			// printed and not rethrown.
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Base64.encodeToString(data);
	}
	
	/**
	 * 获取二维码字节流数组编码
	 * @param qrcontent 二维码内容
	 * @return
	 */
	public static String getQRCodeStr(String qrcontent) {
		// The QR image is written into memory, in a buffer starting at 1024 bytes that grows as
		// needed, then Base64-encoded as a whole.
		ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
		
		QRCode qrcode = new QRCode();
		qrcode.encoderQRCode(qrcontent, output);
		byte[] bytes = output.toByteArray();
		return Base64.encodeToString(bytes);
	}
	
	public void test() throws Exception {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		//二维码
		dataMap.put("image", getQRCodeStr("哈哈哈dddd12312321"));
		dataMap.put("proj_name", "江边大厦消防工程");
		dataMap.put("proj_date", WDK.getDateTime());
		dataMap.put("proj_addr", "浙江省杭州市钱塘江边");
		dataMap.put("proj_unit", "大水消防");
		dataMap.put("rpt_unit", "大水消防协助单位");
		dataMap.put("rpt_level", "甲级");
		dataMap.put("rpt_unit2", "小于承包");
		dataMap.put("rpt_dept", "自营");
		dataMap.put("rpt_temp", "27");
		dataMap.put("remark", "经过检测，当前大楼消防设施完全各项要求，消防年检通过。");
		
		List<Map<String, Object>> devices = new ArrayList<Map<String, Object>>();
		int i = 0;

		// i runs from 1 to 10, so the list holds ten devices whose values end with their number,
		// e.g. the first name is 设备名称1.
		for(i=1; i<=10; i++) {
			Map<String, Object> device = new HashMap<String, Object>();
			device.put("name", "设备名称" + i);
			device.put("count", "数量" + i);
			device.put("testscale", "检测比例" + i);
			device.put("testnum", "检测数量" + i);
			device.put("factory", "生产厂家" + i);
			device.put("date", "生产日期" + i);
			
			devices.add(device);
		}
		dataMap.put("devices", devices);
		
		//模板
		String templateFileName = "report.ftl";
		String templatePath = "d:\\ftl";
		//目标文件
		String targetFileName = "d:\\ftl\\消防报22告_" + WDK.getUUID() + ".doc";
		WordUtil.createWord(dataMap, templateFileName, templatePath, targetFileName);

	}
	
    public static void main(String args[]) throws Exception {
    	new WordUtil().test();
    }

}
