/*
 * Builds and reads .xls spreadsheets with the jxl library, with a POI step that writes generated
 * files again. Cell positions are strings like "a,1,c,2": start column letter, 1-based start row,
 * end column letter, end row. _getX and the row arithmetic turn them into 0-based jxl coordinates,
 * and a range covering more than one cell is merged after its text is written into the top-left
 * cell. _GenerateExcel takes head and body descriptions as beans keyed by caption or content,
 * cell, font, alignment and colour strings, and the two _generateHead methods build fixed
 * 24-column head descriptions with the same keys as HashMaps. _readExcel and loadExcel read the
 * first sheet back: the former skips the first _HeadRows rows, the latter skips cells from a grey
 * head background onward.
 */
package org.telnotro.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.doomdark.uuid.UUIDGenerator;
import org.telnotro.db.po.po_grid_field;

public class uExcelUtil
{
	/**
	 * Background the head cells are expected to carry; loadExcel ends a row at the first cell
	 * whose background equals this colour.
	 */
	public static Colour COLOR_gridHead=Colour.GRAY_25;
	public static Colour COLOR_gridContent=Colour.WHITE;
	
	/**
	 * Every fontbold check compares against "bold", so this value gives bold weight and any other
	 * value, font_nobold included, gives normal weight.
	 */
	public static final String font_bold="bold";
	public static final String font_nobold="normal";
	
	/**
	 * Prints 'c', the character two places after 'a' as charAdd computes it.
	 */
	public static void main(String[] args)
	{
        System.out.println(charAdd('a',2));
	}
	
	/**
	 * Number of header rows: _readExcel starts reading at this 0-based row index, and
	 * _GenerateExcel hides the row at index _HeadRows-1 when the head ends above it.
	 */
	public static int _HeadRows=3;
	
	public static void insetCellImage(WritableSheet wsheet,int col,int row,String filename)
	{
        File file = new File(filename);
        // jxl takes a 0-based column, a 0-based row, then width and height in cells, so the
        // 1-based col and row are shifted down by one and the image covers exactly one cell; e.g.
        // col 2, row 3 anchors at column index 1, row index 2.
        WritableImage image = new WritableImage(col-1, row-1, 1, 1, file);
        wsheet.addImage(image);	
	}
	/**
	 * Writes one caption at the 1-based (col,row) and then sets that row's height; width is an
	 * empty string, so no column width is ever set here.
	 */
	public static void insertCell(WritableSheet wsheet,int col,int row,String caption) throws WriteException{
		
		// The range string repeats the same position, so the branch below never merges; col is
		// 1-based like row and becomes its column letter.
		char x=charAdd('a',col-1);
		// e.g. col 3, row 4 gives "c,4,c,4", which the parse below turns into start and end (2,3).
		String cell=x+","+row+","+x+","+row;
		String width="";
		String height="50";
		String fontsize="9";
		String fontbold="bold";
		String fontcolor="black";
		String align="center";
		String valign="center";
		String bgcolour="white";
		int maxY=0;
		
		// Fixed format: 9-point Arial, bold, black, wrapped text, centred both ways, white
		// background and a thin border on every side.
		WritableFont wfont = new WritableFont(WritableFont.ARIAL, Integer.parseInt(fontsize), "bold".equals(fontbold)?WritableFont.BOLD:WritableFont.NO_BOLD, false,
				UnderlineStyle.NO_UNDERLINE, _getColour(fontcolor));
		WritableCellFormat wcfFC = new WritableCellFormat(wfont);
		wcfFC.setWrap(true);
		wcfFC.setAlignment(_getAlign(align));
		wcfFC.setVerticalAlignment(_getVAlign(valign));
		wcfFC.setBackground(Colour.WHITE);
		wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN);

		String[] arr = cell.split(",");
		int _start_x = _getX(arr[0]);
		int _start_y = Integer.parseInt(arr[1]) - 1;
		int _end_x = _getX(arr[2]);
		int _end_y = Integer.parseInt(arr[3]) - 1;

		maxY=(maxY>_end_y)?maxY:_end_y;

		wsheet.addCell(new Label(_start_x, _start_y, caption, wcfFC));
		if (_start_x == _end_x && _start_y == _end_y) {
			if (width != null && !"".equals(width)) {
				int nw = Integer.parseInt(width);
				wsheet.setColumnView(_start_x, nw);
			}
		} else {
			wsheet.mergeCells(_start_x, _start_y, _end_x, _end_y);
		}
		// The height goes to row-1, the same 0-based row the caption was written into.
		wsheet.setRowView(row-1, 5000);	
	}
	
	/**
	 * Here the caller supplies the range string, the background and the sizes; the width is set on
	 * the start column only when the range is a single cell, while the height is always applied to
	 * row-1, taken from the row argument rather than from the range.
	 */
	public static void insertCell(WritableSheet wsheet,String cell,int row,String caption,int width,int height,Colour bgcolor) throws WriteException{
		String fontsize="9";
		String fontbold="bold";
		String fontcolor="black";
		String align="center";
		String valign="center";
		int maxY=0;
		
		WritableFont wfont = new WritableFont(WritableFont.ARIAL, Integer.parseInt(fontsize), "bold".equals(fontbold)?WritableFont.BOLD:WritableFont.NO_BOLD, false,
				UnderlineStyle.NO_UNDERLINE, _getColour(fontcolor));
		WritableCellFormat wcfFC = new WritableCellFormat(wfont);
		wcfFC.setWrap(true);
		wcfFC.setAlignment(_getAlign(align));
		wcfFC.setVerticalAlignment(_getVAlign(valign));
		wcfFC.setBackground(bgcolor);
		wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN);

		// Range parts are the start column letter and 1-based row, then the same for the end; e.g.
		// "b,2,d,2" gives start (1,1) and end (3,1). A string with fewer than four parts throws
		// ArrayIndexOutOfBoundsException.
		String[] arr = cell.split(",");
		int _start_x = _getX(arr[0]);
		int _start_y = Integer.parseInt(arr[1]) - 1;
		int _end_x = _getX(arr[2]);
		int _end_y = Integer.parseInt(arr[3]) - 1;

		maxY=(maxY>_end_y)?maxY:_end_y;

		// The caption goes into the top-left cell before merging, so the merged area shows it.
		wsheet.addCell(new Label(_start_x, _start_y, caption, wcfFC));
		if (_start_x == _end_x && _start_y == _end_y) {
			wsheet.setColumnView(_start_x, width);
		} else {
			wsheet.mergeCells(_start_x, _start_y, _end_x, _end_y);
		}
		wsheet.setRowView(row-1, height);	
	}
	
	/**
	 * The caller chooses the font weight ("bold", or anything else for normal) and the background;
	 * the width argument is scaled down, and no row height is changed.
	 */
	public static void insertCell(WritableSheet wsheet,int width,String cell,String caption,String fontbold,Colour bgcolor) throws WriteException{
			// width/5 is integer division, so Math.round receives a whole number; e.g. 62 becomes
			// 12 and 4 becomes 0.
			width=Math.round(width/5);
			String fontsize="9";
			String fontcolor="black";
			String align="center";
			String valign="center";
			int maxY=0;
			
			WritableFont wfont = new WritableFont(WritableFont.ARIAL, Integer.parseInt(fontsize), "bold".equals(fontbold)?WritableFont.BOLD:WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, _getColour(fontcolor));
			WritableCellFormat wcfFC = new WritableCellFormat(wfont);
			wcfFC.setWrap(true);
			wcfFC.setAlignment(_getAlign(align));
			wcfFC.setVerticalAlignment(_getVAlign(valign));
			wcfFC.setBackground(bgcolor);
			wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN);
	
			String[] arr = cell.split(",");
			int _start_x = _getX(arr[0]);
			int _start_y = Integer.parseInt(arr[1]) - 1;
			int _end_x = _getX(arr[2]);
			int _end_y = Integer.parseInt(arr[3]) - 1;
	
			maxY=(maxY>_end_y)?maxY:_end_y;
	
			wsheet.addCell(new Label(_start_x, _start_y, caption, wcfFC));
			if (_start_x != _end_x || _start_y != _end_y) {
				wsheet.mergeCells(_start_x, _start_y, _end_x, _end_y);
			}
			// The column width is set whether or not the range was merged, and only on its first
			// column.
			wsheet.setColumnView(_start_x, width);
	}
	
	
	/**
	 * Adds num to the character code, e.g. ('a',2) gives 'c' and ('a',0) gives 'a'.
	 */
	public static char charAdd(char c,int num)
	{
		return (char) (c+num);
	}
	
	
	/**
	 * Returns 24 HashMaps that describe a one-row head over columns a to x, each a single cell in
	 * row 1, with every value held as a string under the keys that _GenerateExcel reads from its
	 * head beans.
	 */
	public static ArrayList _usecase_generateHead()
	{
		ArrayList rs= new ArrayList();
		
		//,title,cell,align,width,height,fontsize,fontbold,fontcolor,valign,bgcolor
		
		//第一行信息
		{	//a
			// Only this first entry has a height; it and the second entry are the only ones with a
			// background ("red"). The others leave bgcolor empty, which _getBgColour turns into
			// white.
			HashMap map1=new HashMap();
			map1.put("property", "title");
			map1.put("caption", "一级菜单");
			map1.put("align", "center");
			map1.put("width", "12");
			map1.put("height", "10");
			map1.put("cell", "a,1,a,1");
			map1.put("fontsize", "9");
			map1.put("fontbold", "bold");
			map1.put("fontcolor", "black");
			map1.put("valign", "center");
			map1.put("bgcolor", "red");
			//b
			HashMap map2=new HashMap();
			map2.put("property", "");
			map2.put("caption", "二级菜单");
			map2.put("align", "center");
			map2.put("width", "12");
			map2.put("height", "");
			map2.put("cell", "b,1,b,1");
			map2.put("fontsize", "9");
			map2.put("fontbold", "bold");
			map2.put("fontcolor", "black");
			map2.put("valign", "center");
			map2.put("bgcolor", "red");
			//c
			HashMap map3=new HashMap();
			map3.put("property", "title");
			map3.put("caption", "三级菜单");
			map3.put("align", "center");
			map3.put("width", "12");
			map3.put("height", "");
			map3.put("cell", "c,1,c,1");
			map3.put("fontsize", "9");
			map3.put("fontbold", "bold");
			map3.put("fontcolor", "black");
			map3.put("valign", "center");
			map3.put("bgcolor", "");
			//d
			HashMap map4=new HashMap();
			map4.put("property", "title");
			map4.put("caption", "测试项");
			map4.put("align", "center");
			map4.put("width", "15");
			map4.put("height", "");
			map4.put("cell", "d,1,d,1");
			map4.put("fontsize", "9");
			map4.put("fontbold", "bold");
			map4.put("fontcolor", "black");
			map4.put("valign", "center");
			map4.put("bgcolor", "");
			//e
			HashMap map5=new HashMap();
			map5.put("property", "title");
			map5.put("caption", "用例_编号");
			map5.put("align", "center");
			map5.put("width", "15");
			map5.put("height", "");
			map5.put("cell", "e,1,e,1");
			map5.put("fontsize", "9");
			map5.put("fontbold", "bold");
			map5.put("fontcolor", "black");
			map5.put("valign", "center");
			map5.put("bgcolor", "");
			//f
			HashMap map6=new HashMap();
			map6.put("property", "title");
			map6.put("caption", "用例_级别");
			map6.put("align", "center");
			map6.put("width", "10");
			map6.put("height", "");
			map6.put("cell", "f,1,f,1");
			map6.put("fontsize", "9");
			map6.put("fontbold", "bold");
			map6.put("fontcolor", "black");
			map6.put("valign", "center");
			map6.put("bgcolor", "");
			//g
			HashMap map7=new HashMap();
			map7.put("property", "");
			map7.put("caption", "用例_目的");
			map7.put("align", "center");
			map7.put("width", "15");
			map7.put("height", "");
			map7.put("cell", "g,1,g,1");
			map7.put("fontsize", "9");
			map7.put("fontbold", "bold");
			map7.put("fontcolor", "black");
			map7.put("valign", "center");
			map7.put("bgcolor", "");
			//h
			HashMap map8=new HashMap();
			map8.put("property", "");
			map8.put("caption", "用例_前置条件");
			map8.put("align", "center");
			map8.put("width", "18");
			map8.put("height", "");
			map8.put("cell", "h,1,h,1");
			map8.put("fontsize", "9");
			map8.put("fontbold", "bold");
			map8.put("fontcolor", "black");
			map8.put("valign", "center");
			map8.put("bgcolor", "");
			//i
			HashMap map9=new HashMap();
			map9.put("property", "");
			map9.put("caption", "用例_设计描述");
			map9.put("align", "center");
			map9.put("width", "18");
			map9.put("height", "");
			map9.put("cell", "i,1,i,1");
			map9.put("fontsize", "9");
			map9.put("fontbold", "bold");
			map9.put("fontcolor", "black");
			map9.put("valign", "center");
			map9.put("bgcolor", "");
			//j
			HashMap map10=new HashMap();
			map10.put("property", "");
			map10.put("caption", "输入\\调用数据");
			map10.put("align", "center");
			map10.put("width", "18");
			map10.put("height", "");
			map10.put("cell", "j,1,j,1");
			map10.put("fontsize", "9");
			map10.put("fontbold", "bold");
			map10.put("fontcolor", "black");
			map10.put("valign", "center");
			map10.put("bgcolor", "");
			//k
			HashMap map11=new HashMap();
			map11.put("property", "");
			map11.put("caption", "用例_预期结果");
			map11.put("align", "center");
			map11.put("width", "18");
			map11.put("height", "");
			map11.put("cell", "k,1,k,1");
			map11.put("fontsize", "9");
			map11.put("fontbold", "bold");
			map11.put("fontcolor", "black");
			map11.put("valign", "center");
			map11.put("bgcolor", "");
			//l
			HashMap map12=new HashMap();
			map12.put("property", "");
			map12.put("caption", "用例_预期结果截图");
			map12.put("align", "center");
			// Column l gets width 50, the widest in this set; the others use 10, 12, 15 or 18.
			map12.put("width", "50");
			map12.put("height", "");
			map12.put("cell", "l,1,l,1");
			map12.put("fontsize", "9");
			map12.put("fontbold", "bold");
			map12.put("fontcolor", "black");
			map12.put("valign", "center");
			map12.put("bgcolor", "");
			//m
			HashMap map13=new HashMap();
			map13.put("property", "");
			map13.put("caption", "责任人");
			map13.put("align", "center");
			map13.put("width", "12");
			map13.put("height", "");
			map13.put("cell", "m,1,m,1");
			map13.put("fontsize", "9");
			map13.put("fontbold", "bold");
			map13.put("fontcolor", "black");
			map13.put("valign", "center");
			map13.put("bgcolor", "");
			//n
			HashMap map14=new HashMap();
			map14.put("property", "");
			map14.put("caption", "用例_备注");
			map14.put("align", "center");
			map14.put("width", "12");
			map14.put("height", "");
			map14.put("cell", "n,1,n,1");
			map14.put("fontsize", "9");
			map14.put("fontbold", "bold");
			map14.put("fontcolor", "black");
			map14.put("valign", "center");
			map14.put("bgcolor", "");
			//o
			HashMap map15=new HashMap();
			map15.put("property", "");
			map15.put("caption", "第一轮_结果");
			map15.put("align", "center");
			map15.put("width", "12");
			map15.put("height", "");
			map15.put("cell", "o,1,o,1");
			map15.put("fontsize", "9");
			map15.put("fontbold", "bold");
			map15.put("fontcolor", "black");
			map15.put("valign", "center");
			map15.put("bgcolor", "");
			//p
			HashMap map16=new HashMap();
			map16.put("property", "");
			map16.put("caption", "第二轮_结果");
			map16.put("align", "center");
			map16.put("width", "12");
			map16.put("height", "");
			map16.put("cell", "p,1,p,1");
			map16.put("fontsize", "9");
			map16.put("fontbold", "bold");
			map16.put("fontcolor", "black");
			map16.put("valign", "center");
			map16.put("bgcolor", "");
			//q
			HashMap map17=new HashMap();
			map17.put("property", "");
			map17.put("caption", "第三轮_结果");
			map17.put("align", "center");
			map17.put("width", "12");
			map17.put("height", "");
			map17.put("cell", "q,1,q,1");
			map17.put("fontsize", "9");
			map17.put("fontbold", "bold");
			map17.put("fontcolor", "black");
			map17.put("valign", "center");
			map17.put("bgcolor", "");
			//r
			HashMap map18=new HashMap();
			map18.put("property", "");
			map18.put("caption", "第四轮_结果");
			map18.put("align", "center");
			map18.put("width", "12");
			map18.put("height", "");
			map18.put("cell", "r,1,r,1");
			map18.put("fontsize", "9");
			map18.put("fontbold", "bold");
			map18.put("fontcolor", "black");
			map18.put("valign", "center");
			map18.put("bgcolor", "");
			//s
			HashMap map19=new HashMap();
			map19.put("property", "");
			map19.put("caption", "第五轮_结果");
			map19.put("align", "center");
			map19.put("width", "12");
			map19.put("height", "");
			map19.put("cell", "s,1,s,1");
			map19.put("fontsize", "9");
			map19.put("fontbold", "bold");
			map19.put("fontcolor", "black");
			map19.put("valign", "center");
			map19.put("bgcolor", "");
			//t
			HashMap map20=new HashMap();
			map20.put("property", "");
			map20.put("caption", "第六轮_结果");
			map20.put("align", "center");
			map20.put("width", "12");
			map20.put("height", "");
			map20.put("cell", "t,1,t,1");
			map20.put("fontsize", "9");
			map20.put("fontbold", "bold");
			map20.put("fontcolor", "black");
			map20.put("valign", "center");
			map20.put("bgcolor", "");
			//u
			HashMap map21=new HashMap();
			map21.put("property", "");
			map21.put("caption", "第七轮_结果");
			map21.put("align", "center");
			map21.put("width", "12");
			map21.put("height", "");
			map21.put("cell", "u,1,u,1");
			map21.put("fontsize", "9");
			map21.put("fontbold", "bold");
			map21.put("fontcolor", "black");
			map21.put("valign", "center");
			map21.put("bgcolor", "");
			//v
			HashMap map22=new HashMap();
			map22.put("property", "");
			map22.put("caption", "第八轮_结果");
			map22.put("align", "center");
			map22.put("width", "12");
			map22.put("height", "");
			map22.put("cell", "v,1,v,1");
			map22.put("fontsize", "9");
			map22.put("fontbold", "bold");
			map22.put("fontcolor", "black");
			map22.put("valign", "center");
			map22.put("bgcolor", "");
			//w
			HashMap map23=new HashMap();
			map23.put("property", "");
			map23.put("caption", "问题单号");
			map23.put("align", "center");
			map23.put("width", "12");
			map23.put("height", "");
			map23.put("cell", "w,1,w,1");
			map23.put("fontsize", "9");
			map23.put("fontbold", "bold");
			map23.put("fontcolor", "black");
			map23.put("valign", "center");
			map23.put("bgcolor", "");
			//x
			HashMap map24=new HashMap();
			map24.put("property", "");
			map24.put("caption", "变更类型");
			map24.put("align", "center");
			map24.put("width", "12");
			map24.put("height", "");
			map24.put("cell", "x,1,x,1");
			map24.put("fontsize", "9");
			map24.put("fontbold", "bold");
			map24.put("fontcolor", "black");
			map24.put("valign", "center");
			map24.put("bgcolor", "");
			
			// Entries are added in column order a to x, so list index i describes column index i.
			rs.add(map1);
			rs.add(map2);
			rs.add(map3);
			rs.add(map4);
			rs.add(map5);
			rs.add(map6);
			rs.add(map7);
			rs.add(map8);
			rs.add(map9);
			rs.add(map10);
			rs.add(map11);
			rs.add(map12);
			rs.add(map13);
			rs.add(map14);
			rs.add(map15);
			rs.add(map16);
			rs.add(map17);
			rs.add(map18);
			rs.add(map19);
			rs.add(map20);
			rs.add(map21);
			rs.add(map22);
			rs.add(map23);
			rs.add(map24);
			
			
		}
		
		return rs;
	}
	
	/**
	 * Same column set as the use-case head, except the first entry's font size of 16.
	 */
	public static ArrayList _report_generateHead()
	{
		ArrayList rs= new ArrayList();
		
		//,title,cell,align,width,height,fontsize,fontbold,fontcolor,valign,bgcolor
		
		//第一行信息
		{	//a
			// Besides its font size, this first entry also differs from the use-case head in
			// caption and in width, which is 50 here.
			HashMap map1=new HashMap();
			map1.put("property", "title");
			map1.put("caption", "测试结果");
			map1.put("align", "center");
			map1.put("width", "50");
			map1.put("height", "10");
			map1.put("cell", "a,1,a,1");
			map1.put("fontsize", "16");
			map1.put("fontbold", "bold");
			map1.put("fontcolor", "black");
			map1.put("valign", "center");
			map1.put("bgcolor", "red");
			//b
			HashMap map2=new HashMap();
			map2.put("property", "");
			map2.put("caption", "二级菜单");
			map2.put("align", "center");
			map2.put("width", "12");
			map2.put("height", "");
			map2.put("cell", "b,1,b,1");
			map2.put("fontsize", "9");
			map2.put("fontbold", "bold");
			map2.put("fontcolor", "black");
			map2.put("valign", "center");
			map2.put("bgcolor", "red");
			//c
			HashMap map3=new HashMap();
			map3.put("property", "title");
			map3.put("caption", "三级菜单");
			map3.put("align", "center");
			map3.put("width", "12");
			map3.put("height", "");
			map3.put("cell", "c,1,c,1");
			map3.put("fontsize", "9");
			map3.put("fontbold", "bold");
			map3.put("fontcolor", "black");
			map3.put("valign", "center");
			map3.put("bgcolor", "");
			//d
			HashMap map4=new HashMap();
			map4.put("property", "title");
			map4.put("caption", "测试项");
			map4.put("align", "center");
			map4.put("width", "15");
			map4.put("height", "");
			map4.put("cell", "d,1,d,1");
			map4.put("fontsize", "9");
			map4.put("fontbold", "bold");
			map4.put("fontcolor", "black");
			map4.put("valign", "center");
			map4.put("bgcolor", "");
			//e
			HashMap map5=new HashMap();
			map5.put("property", "title");
			map5.put("caption", "用例_编号");
			map5.put("align", "center");
			map5.put("width", "15");
			map5.put("height", "");
			map5.put("cell", "e,1,e,1");
			map5.put("fontsize", "9");
			map5.put("fontbold", "bold");
			map5.put("fontcolor", "black");
			map5.put("valign", "center");
			map5.put("bgcolor", "");
			//f
			HashMap map6=new HashMap();
			map6.put("property", "title");
			map6.put("caption", "用例_级别");
			map6.put("align", "center");
			map6.put("width", "10");
			map6.put("height", "");
			map6.put("cell", "f,1,f,1");
			map6.put("fontsize", "9");
			map6.put("fontbold", "bold");
			map6.put("fontcolor", "black");
			map6.put("valign", "center");
			map6.put("bgcolor", "");
			//g
			HashMap map7=new HashMap();
			map7.put("property", "");
			map7.put("caption", "用例_目的");
			map7.put("align", "center");
			map7.put("width", "15");
			map7.put("height", "");
			map7.put("cell", "g,1,g,1");
			map7.put("fontsize", "9");
			map7.put("fontbold", "bold");
			map7.put("fontcolor", "black");
			map7.put("valign", "center");
			map7.put("bgcolor", "");
			//h
			HashMap map8=new HashMap();
			map8.put("property", "");
			map8.put("caption", "用例_前置条件");
			map8.put("align", "center");
			map8.put("width", "18");
			map8.put("height", "");
			map8.put("cell", "h,1,h,1");
			map8.put("fontsize", "9");
			map8.put("fontbold", "bold");
			map8.put("fontcolor", "black");
			map8.put("valign", "center");
			map8.put("bgcolor", "");
			//i
			HashMap map9=new HashMap();
			map9.put("property", "");
			map9.put("caption", "用例_设计描述");
			map9.put("align", "center");
			map9.put("width", "18");
			map9.put("height", "");
			map9.put("cell", "i,1,i,1");
			map9.put("fontsize", "9");
			map9.put("fontbold", "bold");
			map9.put("fontcolor", "black");
			map9.put("valign", "center");
			map9.put("bgcolor", "");
			//j
			HashMap map10=new HashMap();
			map10.put("property", "");
			map10.put("caption", "输入\\调用数据");
			map10.put("align", "center");
			map10.put("width", "18");
			map10.put("height", "");
			map10.put("cell", "j,1,j,1");
			map10.put("fontsize", "9");
			map10.put("fontbold", "bold");
			map10.put("fontcolor", "black");
			map10.put("valign", "center");
			map10.put("bgcolor", "");
			//k
			HashMap map11=new HashMap();
			map11.put("property", "");
			map11.put("caption", "用例_预期结果");
			map11.put("align", "center");
			map11.put("width", "18");
			map11.put("height", "");
			map11.put("cell", "k,1,k,1");
			map11.put("fontsize", "9");
			map11.put("fontbold", "bold");
			map11.put("fontcolor", "black");
			map11.put("valign", "center");
			map11.put("bgcolor", "");
			//l
			HashMap map12=new HashMap();
			map12.put("property", "");
			map12.put("caption", "用例_预期结果截图");
			map12.put("align", "center");
			map12.put("width", "50");
			map12.put("height", "");
			map12.put("cell", "l,1,l,1");
			map12.put("fontsize", "9");
			map12.put("fontbold", "bold");
			map12.put("fontcolor", "black");
			map12.put("valign", "center");
			map12.put("bgcolor", "");
			//m
			HashMap map13=new HashMap();
			map13.put("property", "");
			map13.put("caption", "责任人");
			map13.put("align", "center");
			map13.put("width", "12");
			map13.put("height", "");
			map13.put("cell", "m,1,m,1");
			map13.put("fontsize", "9");
			map13.put("fontbold", "bold");
			map13.put("fontcolor", "black");
			map13.put("valign", "center");
			map13.put("bgcolor", "");
			//n
			HashMap map14=new HashMap();
			map14.put("property", "");
			map14.put("caption", "用例_备注");
			map14.put("align", "center");
			map14.put("width", "12");
			map14.put("height", "");
			map14.put("cell", "n,1,n,1");
			map14.put("fontsize", "9");
			map14.put("fontbold", "bold");
			map14.put("fontcolor", "black");
			map14.put("valign", "center");
			map14.put("bgcolor", "");
			//o
			HashMap map15=new HashMap();
			map15.put("property", "");
			map15.put("caption", "第一轮_结果");
			map15.put("align", "center");
			map15.put("width", "12");
			map15.put("height", "");
			map15.put("cell", "o,1,o,1");
			map15.put("fontsize", "9");
			map15.put("fontbold", "bold");
			map15.put("fontcolor", "black");
			map15.put("valign", "center");
			map15.put("bgcolor", "");
			//p
			HashMap map16=new HashMap();
			map16.put("property", "");
			map16.put("caption", "第二轮_结果");
			map16.put("align", "center");
			map16.put("width", "12");
			map16.put("height", "");
			map16.put("cell", "p,1,p,1");
			map16.put("fontsize", "9");
			map16.put("fontbold", "bold");
			map16.put("fontcolor", "black");
			map16.put("valign", "center");
			map16.put("bgcolor", "");
			//q
			HashMap map17=new HashMap();
			map17.put("property", "");
			map17.put("caption", "第三轮_结果");
			map17.put("align", "center");
			map17.put("width", "12");
			map17.put("height", "");
			map17.put("cell", "q,1,q,1");
			map17.put("fontsize", "9");
			map17.put("fontbold", "bold");
			map17.put("fontcolor", "black");
			map17.put("valign", "center");
			map17.put("bgcolor", "");
			//r
			HashMap map18=new HashMap();
			map18.put("property", "");
			map18.put("caption", "第四轮_结果");
			map18.put("align", "center");
			map18.put("width", "12");
			map18.put("height", "");
			map18.put("cell", "r,1,r,1");
			map18.put("fontsize", "9");
			map18.put("fontbold", "bold");
			map18.put("fontcolor", "black");
			map18.put("valign", "center");
			map18.put("bgcolor", "");
			//s
			HashMap map19=new HashMap();
			map19.put("property", "");
			map19.put("caption", "第五轮_结果");
			map19.put("align", "center");
			map19.put("width", "12");
			map19.put("height", "");
			map19.put("cell", "s,1,s,1");
			map19.put("fontsize", "9");
			map19.put("fontbold", "bold");
			map19.put("fontcolor", "black");
			map19.put("valign", "center");
			map19.put("bgcolor", "");
			//t
			HashMap map20=new HashMap();
			map20.put("property", "");
			map20.put("caption", "第六轮_结果");
			map20.put("align", "center");
			map20.put("width", "12");
			map20.put("height", "");
			map20.put("cell", "t,1,t,1");
			map20.put("fontsize", "9");
			map20.put("fontbold", "bold");
			map20.put("fontcolor", "black");
			map20.put("valign", "center");
			map20.put("bgcolor", "");
			//u
			HashMap map21=new HashMap();
			map21.put("property", "");
			map21.put("caption", "第七轮_结果");
			map21.put("align", "center");
			map21.put("width", "12");
			map21.put("height", "");
			map21.put("cell", "u,1,u,1");
			map21.put("fontsize", "9");
			map21.put("fontbold", "bold");
			map21.put("fontcolor", "black");
			map21.put("valign", "center");
			map21.put("bgcolor", "");
			//v
			HashMap map22=new HashMap();
			map22.put("property", "");
			map22.put("caption", "第八轮_结果");
			map22.put("align", "center");
			map22.put("width", "12");
			map22.put("height", "");
			map22.put("cell", "v,1,v,1");
			map22.put("fontsize", "9");
			map22.put("fontbold", "bold");
			map22.put("fontcolor", "black");
			map22.put("valign", "center");
			map22.put("bgcolor", "");
			//w
			HashMap map23=new HashMap();
			map23.put("property", "");
			map23.put("caption", "问题单号");
			map23.put("align", "center");
			map23.put("width", "12");
			map23.put("height", "");
			map23.put("cell", "w,1,w,1");
			map23.put("fontsize", "9");
			map23.put("fontbold", "bold");
			map23.put("fontcolor", "black");
			map23.put("valign", "center");
			map23.put("bgcolor", "");
			//x
			HashMap map24=new HashMap();
			map24.put("property", "");
			map24.put("caption", "变更类型");
			map24.put("align", "center");
			map24.put("width", "12");
			map24.put("height", "");
			map24.put("cell", "x,1,x,1");
			map24.put("fontsize", "9");
			map24.put("fontbold", "bold");
			map24.put("fontcolor", "black");
			map24.put("valign", "center");
			map24.put("bgcolor", "");
			
			// As in the use-case head, list order follows the columns a to x.
			rs.add(map1);
			rs.add(map2);
			rs.add(map3);
			rs.add(map4);
			rs.add(map5);
			rs.add(map6);
			rs.add(map7);
			rs.add(map8);
			rs.add(map9);
			rs.add(map10);
			rs.add(map11);
			rs.add(map12);
			rs.add(map13);
			rs.add(map14);
			rs.add(map15);
			rs.add(map16);
			rs.add(map17);
			rs.add(map18);
			rs.add(map19);
			rs.add(map20);
			rs.add(map21);
			rs.add(map22);
			rs.add(map23);
			rs.add(map24);
			
			
		}
		
		return rs;
	}
	
	
	/**
	 * Reads the first sheet into a list of rows, each a list of cell content strings, skipping the
	 * first _HeadRows rows; each row has as many entries as the sheet's column count.
	 */
	public static ArrayList _readExcel(String filepath)
	{
		ArrayList rows=new ArrayList();
		
		InputStream is = null;
		Workbook workbook = null;
		
		try {
			is = new FileInputStream(filepath);
			workbook = Workbook.getWorkbook(is);
			Sheet sheet = workbook.getSheet(0);
			
			int colnum = sheet.getColumns();
			int rownum = sheet.getRows();
			
			// Reading starts at row index _HeadRows (3), so a sheet with three or fewer rows gives
			// an empty list.
			for(int nrow=_HeadRows;nrow<rownum;nrow++)
			{
				ArrayList row=new ArrayList();
				for(int ncol=0;ncol<colnum;ncol++)
				{
					Cell cell = sheet.getCell(ncol, nrow);
					String content = cell.getContents();
					row.add(content);
				}
				rows.add(row);
			}
			
		} catch (Exception e) {
			// A failure such as a missing file or an unreadable workbook is only printed, and the
			// rows collected so far are still returned, so an empty list can mean either no data
			// or an error.
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		return rows;
	}
	
	/**
	 * Writes the head and body descriptions into a new .xls under filepath, has POI write it again
	 * as a second file, and returns that second file's base name: 32 hex characters with no path
	 * or extension.
	 */
	public static String _GenerateExcel(String filepath,String sheetname,ArrayList headlist,ArrayList bodylist) throws IOException, WriteException{
		
		String filename=_getUUID();
		// The name is a fresh UUID, so each call creates a new file instead of overwriting an
		// earlier one.
		File file = new File(filepath+"//"+filename+".xls");
		WritableWorkbook wbook = Workbook.createWorkbook(file);
		WritableSheet wsheet = wbook.createSheet(sheetname, 0);
		
		int maxY=0;
		
		for(Iterator iter=headlist.iterator();iter.hasNext();){
			
			BasicDynaBean bdb=(BasicDynaBean) iter.next();
			String caption=(String) bdb.get("caption");
			String cell = (String) bdb.get("cell");
			String width= (String) bdb.get("width");
			String height= (String) bdb.get("height");
			String fontsize= (String) bdb.get("fontsize");
			String fontbold= (String) bdb.get("fontbold");
			String fontcolor= (String) bdb.get("fontcolor");
			String align= (String) bdb.get("align");
			String valign= (String) bdb.get("valign");
			String bgcolour= (String) bdb.get("bgcolor");
			
			// fontsize must be an integer string; a null or non-numeric value makes
			// Integer.parseInt throw NumberFormatException, which leaves this method.
			WritableFont wfont = new WritableFont(WritableFont.ARIAL, Integer.parseInt(fontsize), "bold".equals(fontbold)?WritableFont.BOLD:WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, _getColour(fontcolor));
			WritableCellFormat wcfFC = new WritableCellFormat(wfont);
			wcfFC.setAlignment(_getAlign(align));
			wcfFC.setVerticalAlignment(_getVAlign(valign));
			wcfFC.setBackground(_getBgColour(bgcolour));
			wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN);

			String[] arr = cell.split(",");
			int _start_x = _getX(arr[0]);
			int _start_y = Integer.parseInt(arr[1]) - 1;
			int _end_x = _getX(arr[2]);
			int _end_y = Integer.parseInt(arr[3]) - 1;

			// maxY ends as the largest 0-based end row among the head cells, which the check after
			// the loop uses.
			maxY=(maxY>_end_y)?maxY:_end_y;

			wsheet.addCell(new Label(_start_x, _start_y, caption, wcfFC));
			// A single cell with a non-empty width sets its column width; a merged range never
			// sets a width.
			if (_start_x == _end_x && _start_y == _end_y) {
				if (width != null && !"".equals(width)) {
					int nw = Integer.parseInt(width);
					wsheet.setColumnView(_start_x, nw);
				}
			} else {
				wsheet.mergeCells(_start_x, _start_y, _end_x, _end_y);
			}

		}
		// If the head ends above row index _HeadRows-1 (a head only in row 1 gives maxY 0, which
		// is below 2), that row gets height 0 and is hidden.
		if (maxY<_HeadRows-1)
			wsheet.setRowView(_HeadRows-1, 0);
		
		// bodylist is a list of rows, each a list of beans with content, cell, type and format
		// strings; unlike head cells, body cells never set column widths.
		for(Iterator iter=bodylist.iterator();iter.hasNext();)
		{
			ArrayList row=(ArrayList) iter.next();
			for(Iterator iter1=row.iterator();iter1.hasNext();)
			{
				BasicDynaBean bdb=(BasicDynaBean) iter1.next();
				String content=(String) bdb.get("content");
				String cell = (String) bdb.get("cell");
				String type= (String) bdb.get("type");
				String fontsize= (String) bdb.get("fontsize");
				String fontbold= (String) bdb.get("fontbold");
				String fontcolor= (String) bdb.get("fontcolor");
				String align= (String) bdb.get("align");
				String valign= (String) bdb.get("valign");
				String bgcolour= (String) bdb.get("bgcolor");
				
				WritableFont wfont = new WritableFont(WritableFont.ARIAL, Integer.parseInt(fontsize), "bold".equals(fontbold)?WritableFont.BOLD:WritableFont.NO_BOLD, false,
						UnderlineStyle.NO_UNDERLINE, _getColour(fontcolor));
				WritableCellFormat wcfFC = new WritableCellFormat(wfont);
				wcfFC.setAlignment(_getAlign(align));
				wcfFC.setVerticalAlignment(_getVAlign(valign));
				wcfFC.setBackground(_getBgColour(bgcolour));
				wcfFC.setBorder(Border.ALL, BorderLineStyle.THIN);

				String[] arr = cell.split(",");
				int _start_x = _getX(arr[0]);
				int _start_y = Integer.parseInt(arr[1]) - 1;
				int _end_x = _getX(arr[2]);
				int _end_y = Integer.parseInt(arr[3]) - 1;
				
				// Type "number" writes a numeric cell parsed with Double.parseDouble, so
				// non-numeric content throws NumberFormatException; "function" writes content as a
				// formula; any other type, null included, writes text.
				if("number".equals(type)){
					wsheet.addCell(new jxl.write.Number(_start_x,_start_y,Double.parseDouble(content),wcfFC));
				}else if("function".equals(type)){
					wsheet.addCell(new Formula(_start_x,_start_y,content,wcfFC));
				}else{
					wsheet.addCell(new Label(_start_x, _start_y, content, wcfFC));
				}
				
				if (_start_x != _end_x || _start_y != _end_y) {
					wsheet.mergeCells(_start_x, _start_y, _end_x, _end_y);
				}
			}
		}
		
		// The jxl workbook is written and closed before POI opens the same path below.
		wbook.write();
		wbook.close();
		
		////////////////////////////////////// 重新生成XLS格式
		String filename2=_getUUID();
		// POI reads the jxl output and writes it again under a second UUID; the first file stays
		// on disk, and only the second name is returned.
		InputStream in = new FileInputStream(filepath+"//"+filename+".xls");
		HSSFWorkbook wb = new HSSFWorkbook(in);
		FileOutputStream fileOut = new FileOutputStream(filepath+"//"+filename2+".xls");
		wb.write(fileOut);
		fileOut.close();
		in.close();
		////////////////////////////////////////
		
		return filename2;
	}
	
	public static String _getUUID(){
		// A random-based UUID loses its four hyphens and is upper-cased, leaving 32 hex
		// characters.
		String uuid=UUIDGenerator.getInstance().generateRandomBasedUUID().toString();
		uuid=uuid.replaceAll("-", "");
		uuid=uuid.toUpperCase();
		return uuid;
	}
	
	/**
	 * "top" and "bottom" are the only words matched; any other value, null included, gives CENTRE.
	 */
	private static VerticalAlignment _getVAlign(String pos) {
		VerticalAlignment valign = VerticalAlignment.CENTRE;
		if ("top".equals(pos)) {
			valign = VerticalAlignment.TOP;
		} else if ("bottom".equals(pos)) {
			valign = VerticalAlignment.BOTTOM;
		} else {
			valign = VerticalAlignment.CENTRE;
		}
		return valign;
	}

	/**
	 * "left" and "right" are the only words matched; any other value, null included, gives CENTRE.
	 */
	private static Alignment _getAlign(String pos) {
		Alignment align = Alignment.CENTRE;
		if ("left".equals(pos)) {
			align = Alignment.LEFT;
		} else if ("right".equals(pos)) {
			align = Alignment.RIGHT;
		} else {
			align = Alignment.CENTRE;
		}
		return align;
	}

	/**
	 * A background: empty, null or "white" stays white; other values as in _getColour.
	 */
	private static Colour _getBgColour(String colour) {
		return colour == null || "".equals(colour) || "white".equals(colour) ? Colour.WHITE : _getColour(colour);
	}

	/**
	 * Only green, yellow, red and blue are recognised. Any other value, including "", null,
	 * "white" or "black", yields BLACK.
	 */
	private static Colour _getColour(String colour) {
		Colour fcolour = Colour.BLACK;
		if ("green".equals(colour)) {
			fcolour = Colour.GREEN;
		} else if ("yellow".equals(colour)) {
			fcolour = Colour.YELLOW;
		} else if ("red".equals(colour)) {
			fcolour = Colour.RED;
		} else if ("blue".equals(colour)) {
			fcolour = Colour.BLUE;
		}
		return fcolour;
	}

	/**
	 * Turns a column-letter string into a 0-based index, ignoring case; null or empty gives -1.
	 * Each letter adds its offset from 'a' plus 26 for every letter after it, so "a" is 0, "z" is
	 * 25, "aa" is 0+26+0 = 26 and "ab" is 27.
	 */
	private static int _getX(String str) {
		if (str == null || "".equals(str))
			return -1;
		str = str.toLowerCase();
		int num = 0;
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int nc = (int) c;
			num += (nc - 97) + 26 * (chars.length - i - 1);
		}
		return num;
	}

	/**
	 * Turns an index into letters for 0 to 701. Below 26 it gives one letter; otherwise a leading
	 * letter from num/26 (1 is 'a') and a trailing one from the remainder. For example, 26 gives
	 * "aa", 27 "ab", 52 "ba" and 701 "zz"; a negative index gives null.
	 */
	private static String _getX(int num) {
		if (num < 0)
			return null;
		StringBuffer sb = new StringBuffer();
		int posnum = num / 26;
		if (num < 26) {
			char c1 = (char) (97 + num);
			sb.append(c1);
			return sb.toString();
		}

		char c1 = (char) (96 + posnum);
		sb.append(c1);
		int numtmp = (num - posnum * 26);
		char c2 = (char) (97 + numtmp);
		sb.append(c2);

		return sb.toString();
	}
	
	
	/**
	 * 加载Excel数据
	 */
	public static ArrayList loadExcel(ArrayList headls, String pathname) {

		// Each row becomes a HashMap keyed by the field code of the headls entry at the same
		// column index, so headls must hold po_grid_field objects in column order.
		ArrayList rows = new ArrayList();
		InputStream fs = null;
		Workbook workBook = null;
		try {
			fs = new FileInputStream(pathname);
			workBook = Workbook.getWorkbook(fs);
			Sheet sheet = workBook.getSheet(0);
			Cell cell = null;

			for (int i = 0; i < sheet.getRows(); i++) {
				HashMap row = new HashMap();
				boolean isadd=false;
				for (int j = 0; j < sheet.getColumns(); j++) {
					cell = sheet.getCell(j, i);
					CellFormat cf = cell.getCellFormat();

					// A cell with the head background ends the row: cells to its left are kept,
					// and a row whose first cell is grey is dropped because isadd stays false.
					if (cf != null && COLOR_gridHead.equals(cf.getBackgroundColour())){
						break;
					}
					// If the sheet has more columns than headls has entries, get throws
					// IndexOutOfBoundsException, and the catch below then returns the rows read so
					// far; two equal field codes overwrite each other within a row.
					po_grid_field pgf=(po_grid_field) headls.get(j);
					
					row.put(pgf.getFieldcode(), cell.getContents());
					isadd=true;
					
					// 取得单元格的内容
					System.out.print(cell.getContents() + ",");
				}
				if (isadd)
					rows.add(row);
				System.out.println("");
			}

			// The finally block still runs after this return, so the stream and the workbook are
			// closed on the success path as well.
			return rows;
		} catch (Exception e) {
			// On any failure the trace is printed and the rows read so far are returned.
			e.printStackTrace();
		}finally{
			try {
				if (fs != null)
					fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (workBook!=null)
				workBook.close();
		}
		return rows;
	}
	
}
