/*
 * Stand-in for jacob (the Java-COM bridge): Word over COM cannot run on this machine. A plain
 * stand-in with the members WordHandle calls; there is no Word behind it, so every call answers
 * an empty Variant (0, "", an empty Dispatch). See README.md, "Stand-ins".
 */
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ActiveXComponent extends Dispatch {
	/**
	 * The program id is ignored, whereas jacob starts the COM server registered under it.
	 */
	public ActiveXComponent(String programId) {
	}

	public Variant getProperty(String name) {
		return Dispatch.get(this, name);
	}

	public void setProperty(String name, Variant value) {
		Dispatch.put(this, name, value);
	}

	public Variant invoke(String name, Variant... args) {
		return Dispatch.call(this, name, (Object[]) args);
	}
}
