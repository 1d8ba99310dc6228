/*
 * Holds the static registries of the WQL engine and fills them from a project root directory named
 * by ROOT. init empties every cache, merges table definitions from an encoded xls.x file and raw
 * .xls files, reads .wql and .q sources into wqlMap as lines, then runs the WQLEngine load steps
 * in a fixed order. newWO hands out instances built from WO_MAP, re-reading one .wql file first
 * unless the run type is release. The root comes from the classpath when WQL_DEBUG_CLASSROOT is
 * empty; otherwise it is that string plus ROOT, with no separator added.
 */
package org.telnotro.module.wql;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import jxl.Sheet;
import jxl.Workbook;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.telnotro.WDK;
import org.telnotro.WDKConstant;
import org.telnotro.WDKCore;
import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.util.Base64;
import org.telnotro.core.util.uFile;
import org.telnotro.module.wql.core.bean.TableBean;
import org.telnotro.module.wql.core.bean.WQLModule;
import org.telnotro.module.wql.core.bean.WQLModuleBean;
import org.telnotro.module.wql.core.bean.WQLObject;
import org.telnotro.module.wql.core.bean.XLSTableRow;
import org.telnotro.module.wql.core.db.DBConnBean;
import org.telnotro.module.wql.core.engine.WQLEngine;
import org.telnotro.module.wql.core.engine.object.WO;

public class WQLCore
{
	public static WDKLogger logger = new WDKLogger(WQLCore.class.getName());

	// 测试
	public static void main(String[] args)
	{
		// WDKCore.inst must exist before anything here reads RUNTYPE or WQL_DEBUG_CLASSROOT.
		WDKCore.inst = new WDKCore();
		WDKCore.inst.start();

		String count = "4";
		String count2 = "2";
		String[] ids = {"aaa", "bbb", "ccc", "ddd" };
		String[] names = {"小于", "小张" };
		
		
		WQL.getWO("QTEST001").addParam("flag", "1")
.addParam("count", count).addParam("count2", count2)
				.addParam("ids", ids).addParam("names", names).process();
	}

	/**
	 * 工程根目录
	 */
	public static String ROOT = "wql";

	/**
	 * WQL 工程文件目录
	 */
	public static HashMap<String, ArrayList<String>> wqlMap = new HashMap<String, ArrayList<String>>();

	/**
	 * WQLObject 目录
	 */
	public static HashMap<String, WQLObject> wqlobjectMap = new HashMap<String, WQLObject>();

	/**
	 * table 目录
	 */
	public static HashMap<String, ArrayList<XLSTableRow>> tableMap = new HashMap<String, ArrayList<XLSTableRow>>();

	/**
	 * table 中标记的正则表达式（自动检测，构造table.join）
	 */
	public static String tableReg = "";

	public static Pattern tableRegPattern;

	/**
	 * 临时 table 目录
	 */
	public static HashMap<String, ArrayList<XLSTableRow>> tempTableMap = new HashMap<String, ArrayList<XLSTableRow>>();

	/**
	 * module 模块目录
	 */
	public static HashMap<String, WQLModule> moduleMap = new HashMap<String, WQLModule>();

	/**
	 * table 表索引
	 */
	public static ArrayList<TableBean> tableIndex = new ArrayList<TableBean>();

	/**
	 * 缓存数据
	 */
	public static HashMap<String, JSONArray> bufferData = new HashMap<String, JSONArray>();

	/**
	 * 缓存数据 moduleBuffer
	 */
	public static HashMap<String, ArrayList<WQLModuleBean>> bufferModuleData = new HashMap<String, ArrayList<WQLModuleBean>>();

	/**
	 * 默认连接的数据库，如不指定则为WDK
	 */
	public static String defalutDBName = "WDK";

	/**
	 * 数据库连接
	 */
	public static HashMap<String, DBConnBean> dbMap = new HashMap<String, DBConnBean>();

	/**
	 * Entries registered through addWO, keyed by the code exactly as given; newWO never returns a
	 * map entry itself, only the result of WDK.cloneObject on it.
	 */
	private static HashMap<String, WO> WO_MAP = new HashMap<String, WO>();

	public static WO newWO(String code)
	{
		/*
		 * 如果不为RELEASE模式，需要重新加载WO实例
		 */
		if (!WDKConstant.RUNTYPE_Release.equals(WDKCore.inst.RUNTYPE))
		{
			// Outside release mode the matching .wql file is re-read from disk and passed to
			// WQLEngine.readWQL before the lookup.
			reload(code);
		}
		// An unknown code gives a null _wo here.
		WO _wo = WO_MAP.get(code);
		WO wo = null;
		try
		{
			wo = (WO) WDK.cloneObject(_wo);
		} catch (Exception e)
		{
			// A failure is printed and null is returned, which WQL.getWO in turn returns as null.
			e.printStackTrace();
		}

		return wo;

	}

	/**
	 * 登记WO对象
	 */
	public static void addWO(String code, WO wo)
	{
		WO_MAP.put(code, wo);
		return;
	}

	/**
	 * 读取工程目录下所有文件（工程根目录定义在ROOT中） 该方法应用了相对路径
	 * 
	 * （1） 读取xls表定义文件 （2） 读取wql文件 （3） 执行WQLEngine初始化
	 * 
	 * @return
	 */
	public static boolean init()
	{
		boolean isSuccess = false;
		// 装载
		if (wqlMap != null)
		{
			// Each cache is emptied in place when present, so a repeated init starts empty; a null
			// field is recreated.
			wqlMap.clear();
		} else
		{
			wqlMap = new HashMap<String, ArrayList<String>>();
		}

		if (tableMap != null)
		{
			tableMap.clear();
		} else
		{
			tableMap = new HashMap<String, ArrayList<XLSTableRow>>();
		}

		if (wqlobjectMap != null)
		{
			wqlobjectMap.clear();
		} else
		{
			wqlobjectMap = new HashMap<String, WQLObject>();
		}

		if (tempTableMap != null)
		{
			tempTableMap.clear();
		} else
		{
			tempTableMap = new HashMap<String, ArrayList<XLSTableRow>>();
		}

		if (tableIndex != null)
		{
			tableIndex.clear();
		} else
		{
			tableIndex = new ArrayList<TableBean>();
		}

		if (moduleMap != null)
		{
			moduleMap.clear();
		} else
		{
			moduleMap = new HashMap<String, WQLModule>();
		}

		if (bufferData != null)
		{
			bufferData.clear();
		} else
		{
			bufferData = new HashMap<String, JSONArray>();
		}

		if (bufferModuleData != null)
		{
			bufferModuleData.clear();
		} else
		{
			bufferModuleData = new HashMap<String, ArrayList<WQLModuleBean>>();
		}

		/** *********** 加载表定义文件 *********** */
		JSONArray jxlss = loadXLS();
		// After a successful table load, init goes on to loadWQL and then initLoad. Each step
		// returns false at its first failure, so later steps never run.
		isSuccess = true;
		if (jxlss == null)
		{
			isSuccess = false;
			logger.errorWithNoException("【WQLCore】：开发模式table定义文件读取错误... WQLCore.loadXLS Failure");
			return isSuccess;
		}

		/** *********** 加载wql定义文件 *********** */
		if (isSuccess)
		{
			// loadWQL only stores raw lines in wqlMap; parsing happens later, in initLoad, through
			// WQLEngine.readWQL.
			isSuccess = loadWQL();
			if (!isSuccess)
			{
				logger.errorWithNoException("【WQLCore】：开发模式WQL文件读取错误... WQLCore.loadWQL Failure");
				return isSuccess;
			}
		}
		/** *********** 执行WQLEngine初始化 *********** */
		isSuccess = initLoad(jxlss);
		return isSuccess;
	}

	/**
	 * 根据名称，重新加载对应的wql文件到系统缓存
	 * 
	 * @param f_name
	 */
	private static void reload(String f_name)
	{
		// 获取工程目录
		String wqlRoot = "";
		if ("".equals(WDKCore.inst.WQL_DEBUG_CLASSROOT))
		{
			wqlRoot = WQLCore.class.getResource("/" + ROOT).getPath();
		} else
		{
			wqlRoot = WDKCore.inst.WQL_DEBUG_CLASSROOT + ROOT;
		}
		File fwql = new File(wqlRoot);

		try
		{
			// Errors are printed, not rethrown, so newWO still looks up whatever WO_MAP currently
			// holds.
			reload_Iterator(fwql, f_name);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static boolean reload_Iterator(File dir, String f_name) throws Exception
	{
		File[] fs = dir.listFiles();
		// The search is depth first and stops at the first matching file anywhere in the tree,
		// because a true result from a subdirectory returns at once.
		for (int i = 0; i < fs.length; i++)
		{
			File f = fs[i];
			String filename = f.getName();
			if (f.isDirectory())
			{
				boolean isok = reload_Iterator(f, f_name);
				if (isok)
				{
					return isok;
				}
				continue;
			} else
			{
				String fname = filename;
				// The base name is the text before the first dot, so "Q001.bak.wql" gives "Q001"
				// and still counts as a .wql file.
				if (-1 != filename.indexOf("."))
				{
					fname = filename.substring(0, filename.indexOf("."));// 去除后缀名
				}
				// A file needs a case-insensitive base-name match and a .wql suffix; .q files are
				// never reloaded here.
				if (!StringUtils.equalsIgnoreCase(fname, f_name) || !filename.endsWith(".wql"))
				{
					continue;
				}
				ArrayList<String> cls = new ArrayList<String>();
				InputStreamReader read = null;// 考虑到编码格式
				try
				{
					read = new InputStreamReader(new FileInputStream(f), "UTF-8");
					BufferedReader bufferedReader = new BufferedReader(read);
					String lineTxt = null;
					while ((lineTxt = bufferedReader.readLine()) != null)
					{
						cls.add(lineTxt);
					}
					// The wqlMap key is the file's own spelling of the base name, not f_name.
					wqlMap.put(fname, cls);

					WQLEngine.readWQL(fname, cls);

					// Only a successful read ends the search; if reading throws, the error is
					// printed and the loop moves on to the next file.
					return true;
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					if (read != null)
					{
						try
						{
							read.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * loadXLS 加载表定义文件
	 */
	private static JSONArray loadXLS()
	{
		// Raw .xls files win over encoded entries of the same name. Example: encoded [WDK, A] and
		// raw [a] give [WDK, a]. Every raw entry is appended, whether or not it replaced one.
		JSONArray jxlss = loadXLS_Encoded();
		JSONArray jxlss2 = loadXLS_Original();

		for (int i = 0; i < jxlss2.size(); i++)
		{
			JSONObject jxls2 = jxlss2.getJSONObject(i);
			String name2 = jxls2.getString("name");
			for (int j = 0; j < jxlss.size(); j++)
			{
				JSONObject jxls = jxlss.getJSONObject(j);
				String name = jxls.getString("name");
				if (StringUtils.equalsIgnoreCase(name, name2))
				{
					// Removing at j and breaking at once avoids skipping an index, but only the
					// first same-name entry is removed.
					jxlss.remove(j);// 同名时以原始xls文件为准，去掉编码文件中的那一份
					break;
				}
			}
			jxlss.add(jxls2);
		}
		return jxlss;
	}

	/**
	 * 读取编码后的表文件xls.x
	 * 
	 * @return
	 */
	private static JSONArray loadXLS_Encoded()
	{
		JSONArray jxlss = new JSONArray();
		try
		{
			// 获取工程目录
			String wdkxlsFile = "";
			if ("".equals(WDKCore.inst.WQL_DEBUG_CLASSROOT))
			{
				// If the resource is missing, getResource returns null and the resulting exception
				// is caught below, leaving an empty array.
				wdkxlsFile = "/" + ROOT + "/" + "xls.x";
				wdkxlsFile = WQLCore.class.getResource(wdkxlsFile).getPath();
			} else
			{
				wdkxlsFile = WDKCore.inst.WQL_DEBUG_CLASSROOT + ROOT + "/" + "xls.x";
			}
			if (uFile.isExistFile(wdkxlsFile))
			{
				byte[] bytes = uFile.getFileBytes(wdkxlsFile); // Base64 解码
				String content = Base64.decode2String(bytes);
				// Empty decoded content leaves the empty array unchanged.
				if (!"".equals(content))
				{
					jxlss = JSONArray.fromObject(content);
				}
			}

		} catch (Exception e)
		{
			logger.errorWithNoException("【WQLCore】：loadXLS_Encoded error:" + e.getMessage());
			e.printStackTrace();
		}
		return jxlss;
	}

	/**
	 * 读取工程根目录下的xls文件
	 * 
	 * @return
	 */
	public static JSONArray loadXLS_Original()
	{
		JSONArray jxlss = new JSONArray();
		// 获取工程目录
		String wqlRoot = "";
		if ("".equals(WDKCore.inst.WQL_DEBUG_CLASSROOT))
		{
			wqlRoot = WQLCore.class.getResource("/" + ROOT).getPath();
		} else
		{
			wqlRoot = WDKCore.inst.WQL_DEBUG_CLASSROOT + ROOT;
		}
		File fwql = new File(wqlRoot);
		// Only files directly in the root are scanned; unlike the .wql loader, this does not
		// descend into subdirectories.
		if (fwql.exists())
		{
			File[] fs = fwql.listFiles();
			for (int i = 0; i < fs.length; i++)
			{
				File f = fs[i];
				// Any name containing ".svn" is skipped.
				if (-1 != f.getName().indexOf(".svn"))
				{
					continue;
				}
				if (!f.isDirectory())
				{
					// This is a substring test, so "a.xls", "a.xlsx" and "a.xls.bak" all match,
					// while the encoded "xls.x" does not.
					if (-1 != f.getName().indexOf(".xls"))
					{
						// If parsing fails, loadXLS2Json still returns its partly filled object,
						// and that object is added.
						JSONObject jxls = loadXLS2Json(f);
						jxlss.add(jxls);
					}
				}
			}
		}
		return jxlss;
	}

	/**
	 * 返回xls文件中table定义信息的JSONObject
	 * 
	 * @param f
	 * @return
	 */
	private static JSONObject loadXLS2Json(File f)
	{
		logger.debug("loadXLS2Json:" + f.getAbsolutePath());
		JSONObject jxls = new JSONObject();
		Workbook book = null;
		try
		{
			String xlsname = WDK.getFileName(f.getAbsolutePath());
			jxls.put("name", xlsname);// 可判断文件名
			book = Workbook.getWorkbook(f);

			// 循环每一页
			Sheet sheets[] = book.getSheets();
			JSONArray jsheets = new JSONArray();
			for (int i = 0; i < sheets.length; i++)
			{
				Sheet sheet = sheets[i];
				JSONObject jsheet = new JSONObject(); // sheet信息

				jsheet.put("name", sheet.getName()); // sheet名称
				// 列
				int lenCols = sheet.getColumns();
				int lenRows = sheet.getRows();
				JSONArray jrows = new JSONArray();
				// Each sheet becomes {name, rows:[{col0, col1, ...}]}, with one key per sheet
				// column in every row. Each cell is trimmed and uppercased, so " id " is stored as
				// "ID".
				for (int nRow = 0; nRow < lenRows; nRow++)
				{
					JSONObject jrow = new JSONObject();
					for (int nCol = 0; nCol < lenCols; nCol++)
					{
						String row_col = sheet.getCell(nCol, nRow).getContents().trim().toUpperCase();
						jrow.put("col" + nCol, row_col);
					}
					jrows.add(jrow);
				}

				jsheet.put("rows", jrows);

				jsheets.add(jsheet);
			}
			jxls.put("sheets", jsheets);

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// The workbook is closed even when reading a sheet throws.
			if (book != null)
			{
				book.close();
			}
		}
		return jxls;
	}

	/**
	 * 读取wql文件
	 * 
	 * @return
	 */
	public static boolean loadWQL()
	{
		boolean isSuccess = false;
		try
		{
			// 获取工程目录
			File fwql;
			if ("".equals(WDKCore.inst.WQL_DEBUG_CLASSROOT))
			{
				fwql = new File(WQLCore.class.getResource("/" + ROOT).getPath());
			} else
			{
				fwql = new File(WDKCore.inst.WQL_DEBUG_CLASSROOT + ROOT);
			}
			// Two passes are made: .q files first, then .wql files. "A.q" and "A.wql" both map to
			// key "A", so the .wql content, written later, replaces the .q content.
			loadWQL_Iterator(fwql, ".q");
			loadWQL_Iterator(fwql, ".wql");
			
			isSuccess = true;
		} catch (Exception e)
		{
			logger.info("errror:" + e.toString());
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 从类路径下的工程根目录读取wql文件
	 */
	public static boolean loadWQL2()
	{
		// Same as loadWQL, but it always uses the classpath root and ignores WQL_DEBUG_CLASSROOT.
		boolean isSuccess = false;
		try
		{
			// 获取工程目录
			String wqlRoot = WQLCore.class.getResource("/" + ROOT).getPath();
			File fwql = new File(wqlRoot);
			loadWQL_Iterator(fwql, ".q");
			loadWQL_Iterator(fwql, ".wql");

			isSuccess = true;
		} catch (Exception e)
		{
			logger.info("errror:" + e.toString());
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	private static void loadWQL_Iterator(File dir, String filetype) throws Exception
	{
		// Recursive; filetype decides which of the two blocks below runs, because each block
		// requires both the filetype suffix and its own suffix.
		File[] fs = dir.listFiles();
		for (int i = 0; i < fs.length; i++)
		{
			File f = fs[i];
			String filename = f.getName();
			if (f.isDirectory())
			{
				loadWQL_Iterator(f, filetype);
				continue;
			}
			
			/**表示WQL文件加载**/
			if (f.getName().endsWith(filetype) && f.getName().endsWith(".wql"))
			{
				// The base name is cut at the first dot, so "Q1.v2.wql" is stored as "Q1".
				String fname = filename.substring(0, filename.indexOf("."));// 去除后缀名
				ArrayList<String> cls = new ArrayList<String>();
				InputStreamReader read = null;// 考虑到编码格式
				try
				{
					read = new InputStreamReader(new FileInputStream(f), "UTF-8");
					BufferedReader bufferedReader = new BufferedReader(read);
					String lineTxt = null;
					while ((lineTxt = bufferedReader.readLine()) != null)
					{
						cls.add(lineTxt);
					}
					// A read error in this block is printed and the file is skipped, so the pass
					// goes on.
					wqlMap.put(fname, cls);

				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					if (read != null)
					{
						try
						{
							read.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			
			/**表示Q文件加载，是经过Base64编码方式处理的**/
			if (f.getName().endsWith(filetype) && f.getName().endsWith(".q"))
			{
				// The last two characters (".q") are cut off, so "Q1.v2.q" is stored as "Q1.v2".
				String fname =f.getName().substring(0,f.getName().length()-2);// 去除后缀名
				ArrayList<String> cls = new ArrayList<String>();
				
				// Reading and decoding sit outside the try, so a failure here propagates up
				// through the recursion to loadWQL, which then returns false.
				byte[] bytes= uFile.getFileBytes(f.getAbsolutePath());
				String content= Base64.decode2String(bytes);
				StringReader sr= new StringReader(content);
				InputStreamReader read = null;
				try
				{
					BufferedReader bufferedReader = new BufferedReader(sr);
					String lineTxt = null;
					while ((lineTxt = bufferedReader.readLine()) != null)
					{
						cls.add(lineTxt);
					}
					wqlMap.put(fname, cls);

				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					if (read != null)
					{
						try
						{
							read.close();
						} catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 系列初始化装载系统缓存数据
	 * 
	 * @param jxlss
	 */
	private static boolean initLoad(JSONArray jxlss)
	{
		logger.debug("-----------------------WQL引擎启动		开发模式	--------------");

		boolean isLoadSuccess = false;

		// 查询WDK文件名
		JSONObject jwdk = null;
		// This looks for the workbook named WDK, ignoring case; if there is none, jwdk stays null
		// and is passed that way to loadDBType.
		for (int i = 0; i < jxlss.size(); i++)
		{
			JSONObject jxls = jxlss.getJSONObject(i);
			String xlsname = jxls.get("name").toString().toUpperCase();
			if (StringUtils.equalsIgnoreCase("WDK", xlsname))
			{
				jwdk = jxls;
				break;
			}
		}

		
		// 处理顺序3
		isLoadSuccess = WQLEngine.loadModule(jxlss, 3);
		// Each step returns false at its first failure and skips the remaining steps. The numeric
		// argument is passed to WQLEngine as written.
		if (!isLoadSuccess)
		{
			logger.errorWithNoException("【WQLCore】：代码模型加载错误... WQLEngine.loadModule Failure");
			return isLoadSuccess;
		} else
		{
			logger.errorWithNoException("【WQLCore】：代码模型加载成功... WQLEngine.loadModule Success");
		}

		
		// 处理顺序4
		isLoadSuccess = WQLEngine.loadTableIndex(jxlss, 4);
		if (!isLoadSuccess)
		{
			logger.errorWithNoException("【WQLCore】：表索引加载错误... WQLEngine.loadTableIndex Failure");
			return isLoadSuccess;
		} else
		{
			logger.errorWithNoException("【WQLCore】：表索引加载成功... WQLEngine.loadTableIndex Success");
		}

		// 处理顺序2
		isLoadSuccess = WQLEngine.loadDBType(jwdk, 2);
		if (!isLoadSuccess)
		{
			logger.errorWithNoException("【WQLCore】：数据类型加载错误... WQLEngine.loadDBType Failure");
			return isLoadSuccess;
		} else
		{
			logger.errorWithNoException("【WQLCore】：数据类型加载成功... WQLEngine.loadDBType Success");
		}

		
		// 处理顺序5
		isLoadSuccess = WQLEngine.loadTables(jxlss, 5);
		if (!isLoadSuccess)
		{
			logger.errorWithNoException("【WQLCore】：WDK基础表文件加载错误... WQLEngine.loadTables Failure");
			return isLoadSuccess;
		} else
		{
			logger.errorWithNoException("【WQLCore】：WDK基础表文件加载成功... WQLEngine.loadTables Success");
		}
		
		
		
		// 加载变量
		if (isLoadSuccess)
		{
			isLoadSuccess = WQLEngine.loadWQLProperties();
		}

		
		// 加载错误编码
		isLoadSuccess = WQLEngine.loadErrorCode();
		if (!isLoadSuccess)
		{
			logger.errorWithNoException("【WQLCore】：错误编码加载错误... WQLEngine.loadErrorCode Failure");
			return isLoadSuccess;
		} else
		{
			logger.errorWithNoException("【WQLCore】：错误编码加载成功... WQLEngine.loadErrorCode Success");
		}

		// This runs after loadWQL has filled wqlMap, and before makeWQLObject and markTableReg.
		isLoadSuccess = WQLEngine.readWQL();
		if (!isLoadSuccess)
		{
			logger.errorWithNoException("【WQLCore】：WQL文件加载错误... WQLEngine.readWQL Failure");
			return isLoadSuccess;
		} else
		{
			logger.errorWithNoException("【WQLCore】：WQL文件加载成功... WQLEngine.readWQL Success");
		}

		isLoadSuccess = WQLEngine.makeWQLObject();
		if (!isLoadSuccess)
		{
			logger.errorWithNoException("【WQLCore】：WQLObject生成错误... WQLEngine.makeWQLObject Failure");
			return isLoadSuccess;
		} else
		{
			logger.errorWithNoException("【WQLCore】：WQLObject生成成功... WQLEngine.makeWQLObject Success");
		}

		// 标记table正则，用于自动分析表关联
		isLoadSuccess = WQLEngine.markTableReg();
		if (!isLoadSuccess)
		{
			logger.errorWithNoException("【WQLCore】：markTableReg错误... WQLEngine.markTableReg Failure");
			return isLoadSuccess;
		} else
		{
			logger.errorWithNoException("【WQLCore】：markTableReg成功... WQLEngine.markTableReg Success");
		}

		if (!isLoadSuccess)
		{
			logger.errorWithNoException("-----------------------WQL引擎启动		启动失败	--------------");
		} else
		{
			logger.debug("-----------------------WQL引擎启动		开发模式启动成功	--------------");
		}

		return isLoadSuccess;
	}

	
	/**
	 * 刷新缓存数据
	 */
	public static void bufferRefresh()
	{
		// Only the buffered data is reloaded, through WQLEngine; the table, module and WQL caches
		// are left as they are.
		WQLEngine.loadBufferData();
	}

}
