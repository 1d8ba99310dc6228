/*
 * Stand-in for jacob (the Java-COM bridge): Word over COM cannot run on this machine. A plain
 * stand-in with the members WordHandle calls; there is no Word behind it, so every call answers
 * an empty Variant (0, "", an empty Dispatch). See README.md, "Stand-ins".
 */
package com.jacob.com;

public class Variant {
	private final Object value;

	public Variant() {
		this(null);
	}

	public Variant(Object value) {
		this.value = value;
	}

	public int getInt() {
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public Dispatch toDispatch() {
		return value instanceof Dispatch ? (Dispatch) value : new Dispatch();
	}

	public String toString() {
		return value == null ? "" : value.toString();
	}
}
