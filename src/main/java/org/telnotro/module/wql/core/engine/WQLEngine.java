/*
 * Fills the shared WQLCore and DataType registries at start-up, from spreadsheets given as JSON
 * and from the "wql" properties. Each workbook object has a name and a sheets array, each sheet
 * has a rows array, and each row holds string cells col0, col1 and so on. loadTableIndex must run
 * before loadTables and loadBufferData, because both read tableIndex for a table's flags.
 * loadTables must run before makeWQLObject and markTableReg, which work only from tableMap. The
 * loaders change static maps and lists, so running one again adds to or overwrites what it loaded
 * before.
 */
package org.telnotro.module.wql.core.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.telnotro.core.bean.WDKLogger;
import org.telnotro.core.util.uPropeReader;
import org.telnotro.core.util.uString;
import org.telnotro.module.wql.WQL;
import org.telnotro.module.wql.WQLCore;
import org.telnotro.module.wql.core.DataType;
import org.telnotro.module.wql.core.ERROR;
import org.telnotro.module.wql.core.bean.DataTypeBean;
import org.telnotro.module.wql.core.bean.TableBean;
import org.telnotro.module.wql.core.bean.WQLModule;
import org.telnotro.module.wql.core.bean.WQLObject;
import org.telnotro.module.wql.core.bean.XLSTableRow;
import org.telnotro.module.wql.core.db.DBConnBean;
import org.telnotro.module.wql.core.engine.object.WO;

public class WQLEngine {

    public static WDKLogger logger = new WDKLogger(WQLEngine.class.getName());

    /**
     * 加载代码模型
     */
    public static boolean loadModule(JSONArray jxlss, int nSheet) {
        boolean isSuccess = true;
        String name = "";
        String line = "";
        try {
            for (int i = 0; i < jxlss.size(); i++) {
                JSONObject jxls = jxlss.getJSONObject(i);
                JSONArray jsheets = jxls.getJSONArray("sheets");// 文件含有sheet数组
                name = jxls.getString("name");
                JSONObject jsheet = jsheets.getJSONObject(nSheet);// 其中一页
                JSONArray jrows = jsheet.getJSONArray("rows");// sheet的每行内容转换为json数组

                for (int nRow = 3; nRow < jrows.size(); nRow++) {
                    JSONObject jrow = jrows.getJSONObject(nRow);// -- 控制层（行）
                    line = jrow.toString();

                    String col1 = jrow.getString("col1");
                    String col2 = jrow.getString("col2");
                    String col3 = jrow.getString("col3");
                    String col4 = jrow.getString("col4");
                    String col5 = jrow.getString("col5");
                    String col6 = jrow.getString("col6");
                    String col7 = jrow.getString("col7");
                    String col8 = jrow.getString("col8");
                    String col9 = jrow.getString("col9");

                    if (!"".equals(col1)) {// 代码模型
                        WQLModule mb = new WQLModule();

                        mb.setModulecode(col1);
                        mb.setModulename(col2);
                        mb.setDatatype(col3);
                        mb.setDatasource(col4);
                        mb.setValuefield(col5);
                        mb.setNamefield(col6);
                        mb.setFilter(col7);
                        mb.setOrderby(col8);
                        mb.setUsecache(col9);

                        WQLCore.moduleMap.put(col1.toUpperCase(), mb);

                        logger.info("【WQL】-【WQLEngine】：加载代码模型：" + col1 + "，数据源类型：" + col3);
                    }

                }
            }
            logger.debug("【WQL】-【WQLEngine】：代码模型数据加载成功");

        } catch (Exception e) {
            logger.debug("文件名：" + name);
            logger.debug("行内容：" + line);
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 加载中间层缓存数据
     */
    public static boolean loadTableIndex(JSONArray jxlss, int nSheet) {

        boolean isSuccess = true;

        for (int i = 0; i < jxlss.size(); i++) {

            JSONObject jxls = jxlss.getJSONObject(i);
            JSONArray jsheets = jxls.getJSONArray("sheets");
            JSONObject jsheet = jsheets.getJSONObject(nSheet);
            JSONArray jrows = jsheet.getJSONArray("rows");

            for (int nRow = 3; nRow < jrows.size(); nRow++) {

                JSONObject jrow = jrows.getJSONObject(nRow);

                String col1 = jrow.getString("col1");
                String col2 = jrow.getString("col2");
                String col3 = jrow.getString("col3");
                String col4 = jrow.getString("col4");
                String col5 = jrow.getString("col5");
                String col6 = jrow.getString("col6");

                TableBean tb = new TableBean();

                tb.setModulename(col1);
                tb.setTablename(col2);
                tb.setCnname(col3);

                // Only the exact text "1" sets a flag; any other value, including "Y" or " 1",
                // clears it.
                if ("1".equals(col4)) {
                    tb.setBuffer(true);
                } else {
                    tb.setBuffer(false);
                }

                if ("1".equals(col5)) {
                    tb.setTemplate(true);
                } else {
                    tb.setTemplate(false);
                }

                tb.setRemark(col6);

                WQLCore.tableIndex.add(tb);

            }
        }

        logger.debug("【WQL】-【WQLEngine】：中间层缓存数据加载成功");

        return isSuccess;

    }

    /**
     * 加载统一的数据类型（sqlserver,oracle,db2,mysql)
     */
    public static boolean loadDBType(JSONObject jxls, int nSheet) {

        JSONArray jsheets = jxls.getJSONArray("sheets");
        JSONObject jsheet = jsheets.getJSONObject(nSheet);
        JSONArray jrows = jsheet.getJSONArray("rows");

        for (int nRow = 3; nRow < jrows.size(); nRow++) {// 控制层（行）

            JSONObject jrow = jrows.getJSONObject(nRow);// 控制层（行列）

            String col1 = jrow.getString("col1");
            String col2 = jrow.getString("col2");
            String col3 = jrow.getString("col3");
            String col4 = jrow.getString("col4");
            String col5 = jrow.getString("col5");
            String col6 = jrow.getString("col6");

            DataTypeBean dtb = new DataTypeBean();
            dtb.setDesc(col6);
            dtb.setFieldName(col1);
            // The generic type comes from the SQL Server spelling in col2. "NUMERIC(10,0)" ends
            // with ",0)" and becomes an integer, "NUMBER(10,2)" becomes a number, and prefixes not
            // listed leave the field type unset.
            if (col2.startsWith("VARCHAR") || col2.startsWith("CHAR")) {
                dtb.setFieldType(DataType._STRING);
            } else if (col2.startsWith("NUMBER") || col2.startsWith("NUMERIC")) {
                if (col2.endsWith(",0)"))
                    dtb.setFieldType(DataType._INTEGER);// 整形
                else
                    dtb.setFieldType(DataType._NUMBER);
            } else if (col2.startsWith("TEXT")) {
                dtb.setFieldType(DataType._CLOB);
            } else if (col2.startsWith("IMAGE")) {
                dtb.setFieldType(DataType._BLOB);
            }

            dtb.setFieldValue(DataType.MSSQL, col2.toUpperCase());
            dtb.setFieldValue(DataType.ORACLE, col3.toUpperCase());
            dtb.setFieldValue(DataType.DB2, col4.toUpperCase());
            dtb.setFieldValue(DataType.MYSQL, col5.toUpperCase());

            DataType.dataMap.put(col1.toUpperCase(), dtb);

        }

        logger.debug("【WQL】-【WQLEngine】：加载统一约定的数据类型");

        return true;

    }

    /**
     * 加载表定义信息
     */
    public static boolean loadTables(JSONArray jxlss, int nSheet) {
        boolean isSuccess = true;

        String name = "";
        String line = "";
        try {
            for (int i = 0; i < jxlss.size(); i++) {
                JSONObject jxls = jxlss.getJSONObject(i);
                JSONArray jsheets = jxls.getJSONArray("sheets");
                boolean isNew = false;

                name = jxls.getString("name");

                // isNew is reset at row 0 of each sheet, so every sheet must start with a title
                // row.
                for (int j = nSheet; j < jsheets.size(); j++) {
                    JSONObject jsheet = jsheets.getJSONObject(j);
                    JSONArray jrows = jsheet.getJSONArray("rows");
                    // 缓存表名
                    String tbname = "";
                    ArrayList<XLSTableRow> rows = new ArrayList<XLSTableRow>();

                    for (int nRow = 0; nRow < jrows.size(); nRow++) {

                        JSONObject jrow = jrows.getJSONObject(nRow);

                        line = jrow.toString();

                        String col0 = jrow.getString("col0");

                        String col1 = jrow.getString("col1");
                        String col2 = jrow.getString("col2");
                        String col3 = jrow.getString("col3");
                        String col4 = jrow.getString("col4");
                        String col5 = jrow.getString("col5");
                        String col6 = jrow.getString("col6");
                        String col7 = jrow.getString("col7");
                        String col8 = jrow.getString("col8");
                        String col9 = jrow.getString("col9");
                        String col10 = jrow.getString("col10");

                        if (nRow == 0) {
                            isNew = true;
                        }
                        // 检查空行(空行标示前一个区域结束)
                        if (isNew) {
                            isNew = false;
                            // Together with the loop's own increment, this skips the header row
                            // under the title.
                            nRow++;// 跳过一行
                            rows = new ArrayList<XLSTableRow>();
                            // For example, a title cell "表【t_user】" yields the key "T_USER".
                            tbname = uString.between(col0, "【", "】").toUpperCase();
                        } else if ("".equals(col0) && ("".equals(col1))) {// 空行
                            isNew = true;
                            // 保存前判断表是否存在 以及不为空
                            TableBean tb = getTableBean(tbname);
                            // getTableBean never returns null, so a table missing from the index
                            // is still stored, with its flags as a new TableBean has them.
                            if (tb != null && tbname != null
                                    && !"".equals(tbname.trim())
                                    && rows.size() > 0) {
                                // The template flag from the table index decides the target map,
                                // so the same name can sit in tableMap or tempTableMap but not
                                // both from one block.
                                if (!tb.isTemplate()) {
                                    // 主表
                                    WQLCore.tableMap.put(tbname, rows);
                                    logger.info("【WQL】-【WQLEngine】：加载表："
                                            + name + "(Sheet" + j + ") "
                                            + tbname + "  len=" + rows.size());
                                } else {
                                    // 从表(临时表)
                                    WQLCore.tempTableMap.put(tbname, rows);
                                    logger.info("【WQL】-【WQLEngine】：加载临时表："
                                            + name + "(Sheet" + j + ") "
                                            + tbname + "  len=" + rows.size());
                                }
                            }

                        } else {
                            XLSTableRow xtr = new XLSTableRow();

                            xtr.setNo(col0);

                            xtr.setCnname(col1);
                            xtr.setEnname(col2);

                            xtr.setParam(col3);
                            xtr.setType(col4);
                            xtr.setLen(col5);

                            xtr.setIsnull(col6);

                            xtr.setDefaultvalue(col7);

                            xtr.setDesc(col8);

                            xtr.setStatus(col9);

                            xtr.setModule(col10);

                            rows.add(xtr);
                        }
                    }
                    // 保存前判断表是否存在 以及不为空
                    // 最后一个区域之后没有空行，在此补充保存
                    TableBean tb = getTableBean(tbname);
                    if (tb != null && tbname != null
                            && !"".equals(tbname.trim()) && rows.size() > 0) {

                        if (!tb.isTemplate()) {
                            // 主表
                            WQLCore.tableMap.put(tbname, rows);
                            logger.info("【WQL】-【WQLEngine】：加载表：" + name + "(Sheet"
                                    + j + ") " + tbname + "  len=" + rows.size());
                        } else {
                            // 从表(临时表)
                            WQLCore.tempTableMap.put(tbname, rows);
                            logger.info("【WQL】-【WQLEngine】：加载临时表："
                                    + name + "(Sheet" + j + ") " + tbname
                                    + "  len=" + rows.size());
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Tables stored before the exception stay registered; the method returns false after
            // logging the workbook name and the last row read.
            logger.debug("文件名：" + name);
            logger.debug("行内容：" + line);
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Linear, case-sensitive search of tableIndex for an exact table name; loadTables passes
     * upper-cased names, so index names must be upper case to match.
     */
    private static TableBean getTableBean(String tbname) {

        TableBean tb = null;

        Iterator<TableBean> it = WQLCore.tableIndex.iterator();

        while (it.hasNext()) {
            TableBean tbtmp = it.next();

            if (tbtmp.getTablename().equals(tbname)) {
                tb = tbtmp;
                break;
            }
        }

        if (tb == null) {
            // Gives a fresh bean with only its name set.
            tb = new TableBean();// 未在索引中登记的表
            tb.setTablename(tbname);
        }

        return tb;
    }

    /*
     * 各环境配置文件加载
     */
    public static boolean loadWQLProperties() {
        boolean isSuccess = true;

        WQLCore.defalutDBName = uPropeReader.read("wql", "dbname");
        WQLCore.ROOT = uPropeReader.read("wql", "root");

        if (WQLCore.ROOT != null && !"".equals(WQLCore.ROOT.trim())) {

            // 替换WQL根路径
            WQLCore.ROOT = WQLCore.ROOT.replaceAll("[.]", "/");

            // 读取对应的配置
            HashMap<String, String> map = uPropeReader.readAll("wql");

            Set<String> keyset = map.keySet();
            Iterator<String> it = keyset.iterator();

            while (it.hasNext()) {
                String key = it.next();
                String value = map.get(key);

                if (!"".equals(key) && -1 != key.indexOf(".")) {

                    // Only the first two dot-separated parts are used, so "main.url.x" still sets
                    // the url of "main".
                    String sname = key.split("[.]")[0];
                    String satt = key.split("[.]")[1];

                    if ("err".equals(sname.toLowerCase()))
                        continue;// 目前附加了错误编码配置
                    // Settings are merged into any bean already registered under the prefix, so
                    // the keys of one connection may come in any order.
                    DBConnBean dbb = WQLCore.dbMap.get(sname);

                    if (dbb == null) {
                        dbb = new DBConnBean();
                    }

                    if ("drivers".equals(satt)) {
                        dbb.setDrivers(value);
                    } else if ("url".equals(satt)) {
                        dbb.setUrl(value);
                    } else if ("user".equals(satt)) {
                        dbb.setUser(value);
                    } else if ("password".equals(satt)) {
                        dbb.setPassword(value);
                    } else if ("maxconn".equals(satt)) {
                        dbb.setMaxconn(value);
                    } else if ("dbtype".equals(satt)) {
                        dbb.setDbtype(value.toUpperCase());
                    }
                    // The bean is stored even when the attribute is not one of those listed, so
                    // any dotted key creates an entry for its prefix.
                    WQLCore.dbMap.put(sname, dbb);
                }
            }

        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 加载wql配置文件中的错误编码 : 配置在wql.properties中
     */
    public static boolean loadErrorCode() {

        HashMap<String, String> map = uPropeReader.readAll("wql");

        Set<String> keyset = map.keySet();
        Iterator<String> it = keyset.iterator();

        while (it.hasNext()) {
            String key = it.next();
            String value = map.get(key);
            try {
                if (!"".equals(key) && -1 != key.indexOf(".")) {

                    String sname = key.split("[.]")[0];
                    String satt = key.split("[.]")[1];

                    // WQL错误码配置
                    if ("err".equals(sname.toLowerCase())) {
                        ERROR.ERR.put(satt, value);// 自动加载配置文件中的错误编码
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return true;
    }

    /**
     * 读取所有WQL文件，初始化到环境中
     */
    public static boolean readWQL() {
        boolean isSuccess = true;

        Set<String> keyset = WQLCore.wqlMap.keySet();
        Iterator<String> it = keyset.iterator();
        while (it.hasNext()) {
            String wqlcode = it.next();
            ArrayList<String> wqlcontent = WQLCore.wqlMap.get(wqlcode);
            try {
                readWQL(wqlcode, wqlcontent);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return isSuccess;
    }

    public static void readWQL(String wqlcode, ArrayList<String> wqlcontent)
            throws Exception {

        // Codes are stored upper case, so "qa01" and "QA01" end up as the same entry.
        wqlcode = wqlcode.toUpperCase();// 全部转换为大写

        WO wo = new WO(wqlcode, wqlcontent);

        WQLCore.addWO(wqlcode, wo);

    }

    /**
     * 加载缓存数据
     */
    public static boolean loadBufferData() {
        boolean isSuccess = true;
        WQLCore.bufferData.clear();// 清理之前的缓存
        Iterator<TableBean> it = WQLCore.tableIndex.iterator();
        while (it.hasNext()) {
            TableBean tb = it.next();
            if (tb.isBuffer()) {
                String tbname = tb.getTablename();
                String sql = "SELECT * FROM " + tbname;
                JSONArray jrows = WQL.getWO("QWDKSY9999").addParam("flag", "1")
                        .addParam("sql", sql).process().getResultJSONArray(0);
                WQLCore.bufferData.put(tbname.toLowerCase(), jrows);
            }
        }

        return isSuccess;
    }

    /**
     * 转换表字段为WQL的数表
     */
    public static boolean makeWQLObject() {
        boolean isSuccess = true;
        Set<String> keyset = WQLCore.tableMap.keySet();
        Iterator<String> it = keyset.iterator();
        while (it.hasNext()) {
            String tbname = it.next();
            ArrayList<XLSTableRow> cols = WQLCore.tableMap.get(tbname);
            WQLObject wo = new WQLObject(tbname, cols);
            WQLCore.wqlobjectMap.put(tbname, wo);
        }

        return isSuccess;
    }

    /**
     * 生成表正则表达式
     */
    public static boolean markTableReg() {
        boolean isSuccess = true;
        StringBuffer sb = new StringBuffer();
        Set<String> keyset = WQLCore.tableMap.keySet();
        Iterator<String> it = keyset.iterator();
        while (it.hasNext()) {
            String tbname = it.next();
            if (sb.length() > 0) {
                sb.append("|");
            }
            sb.append("(?i)");
            sb.append(tbname);
        }
        WQLCore.tableReg = sb.toString();
        // Names are added unescaped, so any regex characters in a table name act as pattern
        // syntax.
        WQLCore.tableRegPattern = Pattern.compile(WQLCore.tableReg);
        return isSuccess;
    }

}
