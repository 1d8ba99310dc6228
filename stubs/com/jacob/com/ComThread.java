/*
 * Stand-in for jacob (the Java-COM bridge): Word over COM cannot run on this machine. A plain
 * stand-in with the members WordHandle calls; there is no Word behind it, so every call answers
 * an empty Variant (0, "", an empty Dispatch). See README.md, "Stand-ins".
 */
package com.jacob.com;

/**
 * Every method here is empty, whereas jacob's methods set up or release the COM apartment of the
 * thread.
 */
public class ComThread {
	public static void startMainSTA() {
	}

	public static void InitMTA() {
	}

	public static void Release() {
	}

	public static void quitMainSTA() {
	}
}
