/*
 * Stand-in for jacob (the Java-COM bridge): Word over COM cannot run on this machine. A plain
 * stand-in with the members WordHandle calls; there is no Word behind it, so every call answers
 * an empty Variant (0, "", an empty Dispatch). See README.md, "Stand-ins".
 */
package com.jacob.com;

public class Dispatch {
	public Dispatch() {
	}

	public static Variant get(Dispatch dispatch, String name) {
		return new Variant();
	}

	/**
	 * The value is discarded, whereas jacob writes the COM property.
	 */
	public static void put(Dispatch dispatch, String name, Object value) {
	}

	public static Variant call(Dispatch dispatch, String name, Object... args) {
		return new Variant();
	}
}
