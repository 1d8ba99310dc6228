/*
 * Static helpers over java.io.File for deleting, writing, copying, moving and reading files, for
 * counting and paging the non-blank lines of text files, and for zipping and unzipping. Each
 * method opens and closes its own streams, and no state is shared between calls except the logger.
 * Tree work is done by recursion: delete(File) removes children before their directory, CopyDir
 * calls itself for subfolders and CopyFile for files, and the public zip and unzip drive the
 * private zip overload and isInsideDir. Text is encoded in the platform default charset unless a
 * method takes an encoding or, like saveTextFile, supplies UTF-8.
 */
package org.telnotro.core.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URI;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * 文件操作
 * 
 */
public class uFile {

	/**
	 * Used only by the public zip, to log a finished archive.
	 */
	private static Logger logger = Logger.getLogger(uFile.class.getName());

	/**
	 * Returns false when the path does not exist. Otherwise it returns the result of File.delete,
	 * which also removes an empty directory.
	 */
	public static boolean deleteFile(String strFileNameAndPath) throws Exception {
		boolean lb_ret = false;
		File file = new File(strFileNameAndPath);
		file.isFile();
		if (file.exists()) {
			lb_ret = file.delete();
		}
		return lb_ret;
	}

	/**
	 * File.delete removes only an empty directory, so a directory with content gives false.
	 * delete(File) removes a whole tree.
	 */
	public static boolean deleteDir(String strPath) throws Exception {
		boolean lb_ret = false;
		File file = new File(strPath);
		if (file.exists() && file.isDirectory()) {
			lb_ret = file.delete();
		}
		return lb_ret;
	}

	public static boolean delete(String file) throws Exception {
		File f = new File(file);
		return delete(f);
	}

	/**
	 * Removes a file, or a directory tree depth-first, because a directory must be empty before it
	 * can be removed. A null or missing path counts as success. For a directory the result
	 * reflects only the final removal of the directory itself, not the deletions of its children.
	 */
	public static boolean delete(File file) throws Exception {
		boolean ret = false;
		if (file != null && file.exists()) {
			if (file.isFile()) {
				ret = file.delete();
			}
			else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					delete(files[i]);
				}
				ret = file.delete();
				return ret;
			}
		}
		else {
			ret = true;
		}
		return ret;
	}

	public static boolean saveTextFile(String strFileNameAndPath, String strFileContent) throws Exception {
		return saveTextFile(strFileNameAndPath, strFileContent, "UTF-8");
	}

	/**
	 * Replaces any existing file, then writes the whole string in the given charset and returns
	 * true. Failures surface as exceptions, never as false.
	 */
	public static boolean saveTextFile(String strFileNameAndPath, String strFileContent, String encode) throws Exception {
		File file = new File(strFileNameAndPath);
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		FileOutputStream fileWrite = new FileOutputStream(strFileNameAndPath);
		fileWrite.write(strFileContent.getBytes(encode));
		fileWrite.flush();
		fileWrite.close();
		return true;
	}

	public static String writeTextFile(String strFileNameAndPath, String strFileContent) throws Exception {

		String strLogRowCount = "";

		File file = new File(strFileNameAndPath);
		// Missing parent directories are created before the file is opened; a bare file name has
		// none.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		FileOutputStream FileWrite = new FileOutputStream(strFileNameAndPath, false);
		// The file is opened with append false, so it ends up holding only this content plus one
		// trailing newline, in the default charset. The returned string is always empty.
		strFileContent = strFileContent + "\n";
		FileWrite.write(strFileContent.getBytes());
		FileWrite.flush();
		FileWrite.close();
		return strLogRowCount;
	}

	/**
	 * Opens in append mode, so each call adds the content and a newline after what is already
	 * there. Parent directories are not created, so createNewFile throws if they are missing.
	 */
	public static String appendTextFile(String strFileNameAndPath, String strFileContent) throws Exception {

		String strLogRowCount = "";

		File file = new File(strFileNameAndPath);
		if (!file.exists()) {
			file.createNewFile();
		}
		FileOutputStream FileWrite = new FileOutputStream(strFileNameAndPath, true);
		strFileContent = strFileContent + "\n";
		FileWrite.write(strFileContent.getBytes());
		FileWrite.flush();
		FileWrite.close();
		return strLogRowCount;
	}

	public static String appendTextFile(String strFileNameAndPath, String strFileContent, String encoding) throws Exception {
		String strLogRowCount = "";

		File file = new File(strFileNameAndPath);
		if (!file.exists()) {
			file.createNewFile();
		}else{
			// An existing file is deleted first, so despite append mode the file ends up holding
			// only this call's content plus a newline, in the given encoding.
			file.delete();
		}
		FileOutputStream FileWrite = new FileOutputStream(strFileNameAndPath, true);
		strFileContent = strFileContent + "\n";
		FileWrite.write(strFileContent.getBytes(encoding));
		FileWrite.flush();
		FileWrite.close();
		return strLogRowCount;
	}

	/**
	 * Creates an empty file only if none exists and leaves an existing file untouched. The return
	 * is always empty.
	 */
	public static String CreateTextFile(String strFileNameAndPath) throws Exception {

		String strLogRowCount = "";

		File file = new File(strFileNameAndPath);
		if (!file.exists()) {
			file.createNewFile();
		}
		return strLogRowCount;
	}

	/**
	 * Reads the source into one buffer sized by available() and writes it to the target,
	 * overwriting the target.
	 */
	public static String CopyFile(String strSourceFileName, String strTargetFileName) throws Exception {

		String strLogRowCount = "";
		FileInputStream fileIn = new FileInputStream(strSourceFileName);
		byte[] data = new byte[fileIn.available()];
		fileIn.read(data);
		fileIn.close();

		FileOutputStream fileOut = new FileOutputStream(strTargetFileName);
		fileOut.write(data);
		fileOut.close();
		return strLogRowCount;
	}

	/**
	 * Same copy from a File source, except that any existing target is deleted before writing.
	 */
	public static String CopyFile(File sourceFile, String strTargetFileName) throws Exception {
		String strLogRowCount = "";
		FileInputStream fileIn = new FileInputStream(sourceFile);
		byte[] data = new byte[fileIn.available()];
		fileIn.read(data);
		fileIn.close();
		File tf = new File(strTargetFileName);
		if (tf.exists()) {
			tf.delete();
		}
		tf = null;
		FileOutputStream fileOut = new FileOutputStream(strTargetFileName);
		fileOut.write(data);
		fileOut.close();
		return strLogRowCount;
	}

	/**
	 * Copies the contents of sourceDir into targetDir and recurses into subfolders. targetDir
	 * itself must already exist, since only subfolders are created. Returns true; failures throw.
	 */
	public static boolean CopyDir(String sourceDir, String targetDir) throws Exception {
		File fSource = new File(sourceDir);
		File fTarget = new File(targetDir);

		// 源文件夹下的所有文件或者文件夹
		File[] fs = fSource.listFiles();
		for (int i = 0; i < fs.length; i++) {
			File f = fs[i];
			// A name such as .svn or a.svn-base contains .svn, so indexOf is not -1 and the entry
			// is skipped along with everything under it.
			if (-1 == f.getName().indexOf(".svn")) {
				if (f.isDirectory()) {
					// 在目标文件夹里创建源文件夹中子文件夹名称一致的文件夹
					String newdir = fTarget.getAbsoluteFile() + "/" + f.getName();
					File fnewdir = new File(newdir);
					if (!fnewdir.exists()) {
						fnewdir.mkdirs();
					}
					CopyDir(f.getAbsolutePath(), fnewdir.getAbsolutePath());// 递归拷贝其中的文件
				}
				else {
					CopyFile(f.getAbsolutePath(), targetDir + "/" + f.getName());// 拷贝文件
				}
			}
		}
		return true;
	}

	/**
	 * Copies with the same whole-buffer read as CopyFile and deletes the source only after the
	 * target is written and closed. An exception while writing therefore leaves the source in
	 * place.
	 */
	public static String MoveFile(String strSourceFileName, String strTargetFileName) throws Exception {

		String strLogRowCount = "";
		FileInputStream fileIn = new FileInputStream(strSourceFileName);
		byte[] data = new byte[fileIn.available()];
		fileIn.read(data);
		fileIn.close();

		FileOutputStream fileOut = new FileOutputStream(strTargetFileName);
		fileOut.write(data);
		fileOut.close();

		File file = new File(strSourceFileName);
		if (file.exists()) {
			file.delete();
		}

		return strLogRowCount;
	}

	/**
	 * Returns the non-blank lines of a text file, each prefixed with \n. Returns an empty string
	 * if the path is not an existing file. Both strings are parsed first, so non-numeric input
	 * throws NumberFormatException even in whole-file mode.
	 */
	public static String getFileContent(String strFileNameAndPath, String strBeginRow, String strRowCount) throws Exception {
		StringBuffer strLogContent = new StringBuffer();
		int intbeginrow = Integer.valueOf(strBeginRow);
		int introwcount = Integer.valueOf(strRowCount);

		File file = new File(strFileNameAndPath);
		if (file.exists() && file.isFile()) {
			LineNumberReader lnreader = new LineNumberReader(new FileReader(strFileNameAndPath));
			String strRowContent = "";
			// A row count ending in -1 reads the whole file and ignores the begin row.
			if (strRowCount.endsWith("-1")) {
				while (true) {
					strRowContent = lnreader.readLine();
					if (strRowContent != null) {
						if (strRowContent.trim().length() != 0)// 过滤空行.
						{
							strLogContent.append("\n" + strRowContent);
						}
					}
					else {
						break;
					}
				}
			}
			else {
				int i = 0;
				for (i = 1; i < intbeginrow + introwcount; i++) {
					strRowContent = lnreader.readLine();
					if (strRowContent != null) {
						if (strRowContent.trim().length() != 0)// 过滤空行.
						{
							if (i >= intbeginrow) {
								strLogContent.append("\n" + strRowContent);
							}
						}
					}
					else {
						break;
					}
				}
			}
			lnreader.close();
		}
		return strLogContent.toString();
	}

	/**
	 * Same text as getFileContent, encoded in the platform default charset.
	 */
	public static byte[] getFileContentBinary(String strFileNameAndPath, String strBeginRow, String strRowCount) throws Exception {
		String strLogContent = "";
		strLogContent = getFileContent(strFileNameAndPath, strBeginRow, strRowCount);
		return strLogContent.getBytes();
	}

	/**
	 * 获取文件二进制数据
	 * 
	 * @param strFileNameAndPath
	 *            文件路径
	 * @return 文件内容
	 * @throws Exception
	 */

	public static byte[] getFileBytes(String strFileNameAndPath) throws Exception {
		// Reads the file into an array sized from file.length() cast to int.
		File file = new File(strFileNameAndPath);
		InputStream fileStream = new FileInputStream(file);
		byte[] bfile = new byte[(int) file.length()];
		fileStream.read(bfile, 0, (int) file.length());
		fileStream.close();
		return bfile;
	}

	/**
	 * Same as the path overload but for a file: URI. new File(URI) throws IllegalArgumentException
	 * for any other scheme.
	 */
	public static byte[] getFileBytes(URI uri) throws Exception {
		File file = new File(uri);
		InputStream fileStream = new FileInputStream(file);
		byte[] bfile = new byte[(int) file.length()];
		fileStream.read(bfile, 0, (int) file.length());
		fileStream.close();
		return bfile;
	}

	/**
	 * Counts lines that are non-blank after trim and returns the count as a string. A missing path
	 * or a directory gives "0".
	 */
	public static String getFileContentRowCount(String strFileNameAndPath) throws Exception {
		String strLogRowCount = "";
		int introwcount = 0;

		File file = new File(strFileNameAndPath);
		if (file.exists() && file.isFile()) {
			LineNumberReader lnreader = new LineNumberReader(new FileReader(strFileNameAndPath));
			String strRowContent = "";
			while (true) {
				strRowContent = lnreader.readLine();
				if (strRowContent != null) {
					if (strRowContent.trim().length() != 0)// 过滤空行.
					{
						introwcount++;
					}
				}
				else {
					lnreader.close();
					break;
				}
			}
		}
		strLogRowCount = String.valueOf(introwcount);
		return strLogRowCount;
	}

	public static void makeFileDir(String strFilePath) {
		File dir = new File(strFilePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * True only for an existing regular file; a directory gives false.
	 */
	public static boolean isExistFile(String strFileNameAndPath) {
		boolean isExist = false;
		File file = new File(strFileNameAndPath);
		if (file.exists() && file.isFile()) {
			isExist = true;
		}
		return isExist;
	}

	public static boolean isExistFile(URI uri) {
		boolean isExist = false;
		File file = new File(uri);
		if (file.exists() && file.isFile()) {
			isExist = true;
		}
		return isExist;
	}

	/**
	 * True only for an existing directory; a regular file gives false.
	 */
	public static boolean isExistDir(String strPath) {
		boolean isExist = false;
		File file = new File(strPath);
		if (file.exists() && file.isDirectory()) {
			isExist = true;
		}
		return isExist;
	}

	public static boolean isExistDir(URI uri) {
		boolean isExist = false;
		File file = new File(uri);
		if (file.exists() && file.isDirectory()) {
			isExist = true;
		}
		return isExist;
	}

	/**
	 * 将指定文件压缩成zip格式
	 * 
	 * @param inputFileName
	 *            需要压缩文件或文件夹
	 * @param outputFileName
	 *            压缩后的zip文件名
	 * @exception
	 */
	public static void zip(String inputFileName, String outputFileName) throws Exception {
		// Opens and truncates the archive, then walks the input with an empty base, so entry names
		// are relative to the input itself.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outputFileName));

		zip(out, new File(inputFileName), "");
		logger.debug("zip done:" + inputFileName + ":to:" + outputFileName);
		out.close();
	}

	/**
	 * Writes f into the archive under the entry name base and recurses into directories, appending
	 * the separator and child name to base. On Windows the root directory gets no entry and names
	 * use backslashes. Elsewhere the root is written as an entry named / and names use forward
	 * slashes. Example on Linux: zipping d, which holds x/y.txt, yields the entries /, x/ and
	 * x/y.txt.
	 */
	private static void zip(ZipOutputStream out, File f, String base) throws Exception {
		if (f.isDirectory()) {
			File[] fl = f.listFiles();
			if (System.getProperty("os.name").startsWith("Windows")) {
				if (!base.equals("")) {
					out.putNextEntry(new ZipEntry(base + "\\"));
				}
				base = base.length() == 0 ? "" : base + "\\";
			}
			else {
				out.putNextEntry(new ZipEntry(base + "/"));
				base = base.length() == 0 ? "" : base + "/";
			}
			for (int i = 0; i < fl.length; i++) {
				zip(out, fl[i], base + fl[i].getName());
			}
		}
		else {
			// A single file passed from the public zip() has base "", so its entry takes its name.
			out.putNextEntry(new ZipEntry(base.length() == 0 ? f.getName() : base));
			FileInputStream in = new FileInputStream(f);
			System.out.println(base);
			int b;
			// Copies byte by byte. The entry stays open until the next putNextEntry or close ends
			// it.
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			in.close();
		}
	}

	/**
	 * 解压zip文件
	 * 
	 * @param zipFileName
	 *            需要解压的zip文件全名
	 * @param outputDirectory
	 *            需要解压到的指定路径
	 * @exception
	 */
	public static void unzip(String zipFileName, String outputDirectory) throws Exception {
		// Extracts each entry under outputDirectory. An entry whose canonical path falls outside
		// that directory is skipped, and getNextEntry moves past its unread bytes. Any failure
		// prints the stack trace and is rethrown.
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
			ZipEntry z = in.getNextEntry();
			while (z != null) {
				System.out.println("unziping " + z.getName());
				File f = new File(outputDirectory);
				// mkdir creates only the last level and does nothing once it exists. File entries
				// still get their parent directories from mkdirs below.
				f.mkdir();
				if (!z.isDirectory()) {
					f = new File(outputDirectory + File.separator + z.getName());
					if (isInsideDir(outputDirectory, f)) {
						f.getParentFile().mkdirs();
						f.createNewFile();
						FileOutputStream out = new FileOutputStream(f);
						int b;
						while ((b = in.read()) != -1) {
							out.write(b);
						}
						out.close();
					}
				}
				else {
					String name = z.getName();
					// Directory entry names end in a separator, so a/b/ becomes a/b before it is
					// joined to the output path.
					name = name.substring(0, name.length() - 1);
					System.out.println("name " + name);
					f = new File(outputDirectory + File.separator + name);
					if (isInsideDir(outputDirectory, f)) {
						// Missing parent directories are created too.
						f.mkdirs();
						System.out.println("mkdir " + outputDirectory + File.separator + name);
					}
				}
				z = in.getNextEntry();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	// 判断文件是否位于目标目录之内，防止压缩条目的路径越出解压目录
	private static boolean isInsideDir(String dir, File f) throws Exception {
		// Canonical paths resolve .. and symlinks, so an entry like ../x resolves above dir and
		// fails the prefix test. The trailing separator keeps a sibling such as /out2 from
		// matching the base /out.
		String base = new File(dir).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return f.getCanonicalPath().startsWith(base);
	}

	/**
	 * 以行为单位读取一个文件,返回成txt字符串
	 * 
	 * @param fpath
	 *            文件路径
	 * @return String txt文件
	 * @exception
	 */
	public static String read(String fpath) {
		// A missing path gives an empty string without calling read(File).
		String res = "";
		File f = new File(fpath);
		if (f.exists()) {
			res = read(f);
		}
		return res;
	}

	/**
	 * 以行为单位读取一个文件,返回成txt字符串
	 * 
	 * @param f
	 *            文件
	 * @return String txt文件
	 * @exception
	 */
	public static String read(File f) {
		// Joins lines with no separator, so lines a and b come back as ab, decoded in the default
		// charset. A path that is not a file prints a message and returns empty. Read errors are
		// printed, and the text read so far is returned.
		StringBuffer sb = new StringBuffer();
		try {
			if (f.isFile() && f.exists()) {
				InputStreamReader read = new InputStreamReader(new FileInputStream(f));
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = null;
				while ((lineTxt = bufferedReader.readLine()) != null) {
					sb.append(lineTxt);
				}
				read.close();
			}
			else {
				System.out.println("找不到指定的文件");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

}
