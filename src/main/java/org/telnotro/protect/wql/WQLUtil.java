/*
 * Prepares a release copy of the query resources. The WQL tree under the class root is copied into
 * a release folder under the configured resource directory. Each .wql file there is replaced by a
 * Base64-encoded .q file, and the table definitions are written Base64-encoded to xls.x in the
 * same folder. WDKCore.inst must be set before either step, since both read its resource path.
 */
package org.telnotro.protect.wql;

import java.io.File;

import net.sf.json.JSONArray;

import org.telnotro.WDK;
import org.telnotro.WDKCore;
import org.telnotro.core.util.Base64;
import org.telnotro.core.util.uFile;
import org.telnotro.module.wql.WQLCore;

public class WQLUtil {
	public static void main(String[] args) {
		try {
			// 生成WDKCore.inst
			WDKCore.inst = new WDKCore();
			//编码WQL
			encodeWQL();
			//编码表结构
			encodeXLS();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
 

	/**
	 * 将WQL目录复制到release目录并对其中的wql文件进行Base64编码
	 */
	public static void encodeWQL() throws Exception {
		String classRoot = WDK.getClassRoot();
		// Strips the URL-style prefix so the class root can be used as a plain file path.
		classRoot = classRoot.replace("file:/", "");

		String wqlRoot = classRoot + WQLCore.ROOT;
		String releaseRoot = WDKCore.inst.CFG_RESOURCE + File.separator + "release";

		// A release folder left inside the source tree is removed first, so the copy below does
		// not carry it into the new release folder.
		File fReleaseSource = new File(wqlRoot + File.separator + "release");
		if (fReleaseSource.exists()) {
			uFile.delete(fReleaseSource);
		}

		// 删除release目录
		File fRelease = new File(releaseRoot);
		if (fRelease.exists()) {
			uFile.delete(fRelease);
		}

		// 重新创建release目录
		fRelease = new File(releaseRoot);
		if (!fRelease.exists()) {
			fRelease.mkdirs();
		}
		// 复制WQL目录结构
		uFile.CopyDir(wqlRoot, releaseRoot);

		// 编码release目录下的wql文件
		File releaseDir = new File(releaseRoot);
		encodeWQL_Iterator(releaseDir);

	}

	// 递归编码目录中的.wql文件为.q文件，并删除原文件
	private static void encodeWQL_Iterator(File dir) throws Exception {
		File[] fs = dir.listFiles();

		for (int i = 0; i < fs.length; i++) {
			File f = fs[i];
			if (f.isDirectory()) {
				encodeWQL_Iterator(f);
			} else {

				if (f.getName().endsWith(".wql")) {
					// Drops the four-character extension, e.g. a.wql becomes a, so the encoded
					// copy is written beside it as a.q.
					String fname = f.getName().substring(0, f.getName().length() - 4);
					byte[] content = uFile.getFileBytes(f.getAbsolutePath());
					String encodeContent = Base64.encodeToString(content);
					uFile.appendTextFile(f.getParent() + File.separator + fname + ".q", encodeContent);
					uFile.delete(f);
				}
			}
		}
	}

	public static void encodeXLS() throws Exception {
		String releaseRoot = WDKCore.inst.CFG_RESOURCE + File.separator + "release";

		JSONArray jtables = WQLCore.loadXLS_Original();

		File dir = new File(releaseRoot);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		String tbfilepath = releaseRoot + File.separator + "xls.x";

		File f = new File(tbfilepath);
		uFile.delete(f);

		String content = Base64.encode2String(jtables.toString());
		uFile.appendTextFile(tbfilepath, content);
 

	}

}
