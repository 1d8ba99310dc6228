/*
 * Holds the path settings of one application: an app path, a source path and a wql path.
 * HotCodeCore.init fills the first two for the default application.
 */
package org.telnotro.module.hotcode;

/**
 * 应用信息类
 */
public class AppPathInfo {
	
	private String appPath;
	private String srcPath;
	private String wqlPath;
	public String getAppPath() {
		return appPath;
	}
	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}
	public String getSrcPath() {
		return srcPath;
	}
	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}
	public String getWqlPath() {
		return wqlPath;
	}
	public void setWqlPath(String wqlPath) {
		this.wqlPath = wqlPath;
	}

}
