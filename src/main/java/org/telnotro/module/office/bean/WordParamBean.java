/*
 * Holds the parameters for one template-filling job, all set in the constructor and read back
 * through getters. The constructor builds the full template path, picks excel or word from the
 * template name, and records whether the template and the output share a suffix; processid is a
 * fresh random string for each instance.
 */
package org.telnotro.module.office.bean;

import org.telnotro.module.office.FormatUtil;

public class WordParamBean {

    /**
     * Initialised before the constructor body runs, so every instance gets its own value from
     * FormatUtil.
     */
    private String processid = FormatUtil._GenerateRandomString();

    /**
     * 模板的路径
     */
    private String templatePath;

    /**
     * 模板的名称
     */
    private String templateName;

    /**
     * 模板绝对路径
     */
    private String templatePathName;

    /**
     * word替换内容
     */
    private String wordContent;

    /**
     * 生成的Word存放完整路径
     */
    private String outputPathName;

    private String fileid;

    // 标记预处理的word模板文档的类型
    private String category;

    // 标记模板和输出文件的扩展名是否一样
    private boolean isTheSame;

    /**
     * 模板的类型：excel文件扩展名
     */
    public final static String _CATEGORY_EXCEL_FILEEXTENSION = ".xls";

    /**
     * The constructor tests only the excel extension, so any template not ending in ".xls" counts
     * as word.
     */
    public final static String _CATEGORY_WORD_FILEEXTENSION = ".doc";

    /**
     * 模板的类型：excel类型
     */
    public final static String _CATEGORY_EXCEL = "excel";

    /**
     * 模板的类型：word类型
     */
    public final static String _CATEGORY_WORD = "word";


    public boolean isTheSame() {

        return isTheSame;
    }

    /**
     * @param wordTemplatePath 模板存放路径
     * @param wordTemplateName 模板名称
     * @param wordContent  word替换内容
     * @param wordResultPathName 生成的Word存放完整路径
     * @param fileid 文件id
     */
    public WordParamBean(String wordTemplatePath, String wordTemplateName, String wordContent, String wordResultPathName, String fileid) {

        this.templatePath = wordTemplatePath;
        this.templateName = wordTemplateName;
        // Joined with a forward slash, so a path already ending in one doubles it: "tpl/" with
        // "a.doc" gives "tpl//a.doc".
        this.templatePathName = this.templatePath + "/" + this.templateName;
        this.wordContent = wordContent;
        this.outputPathName = wordResultPathName;

        this.fileid = fileid;

        // Case-sensitive suffix test: "a.xls" is excel, while "a.XLS" or "a.xlsx" fall to word.
        if (this.templateName.endsWith(_CATEGORY_EXCEL_FILEEXTENSION)) {
            this.category = _CATEGORY_EXCEL;
        } else {
            this.category = _CATEGORY_WORD;
        }

        // Compares the last three characters of the template name and the output path: "a.doc"
        // with "/out/b.doc" gives "doc" on both sides, so true; "a.docx" with "b.doc" compares
        // "ocx" to "doc", so false; a string shorter than three characters makes substring throw.
        if (
                wordTemplateName.substring(wordTemplateName.length() - 3, wordTemplateName.length())
                        .equals(wordResultPathName.substring(wordResultPathName.length() - 3, wordResultPathName.length()))
                ) {
            this.isTheSame = true;
        } else {
            this.isTheSame = false;
        }


    }

    public String getProcessid() {

        return processid;
    }

    public String getCategory() {

        return category;
    }

    public String getOutputPathName() {

        return outputPathName;
    }

    public String getTemplatePathName() {

        return templatePathName;
    }

    public String getWordContent() {

        return wordContent;
    }

    public String getFileid() {

        return fileid;
    }

}
