/*
 * Wraps a PrintStream so that every value printed through print and println still reaches the
 * wrapped stream and is also copied as text into the CMD buffer through process("add"). CMD.start
 * installs it as both System.out and System.err, so both streams are recorded in one buffer. Each
 * call becomes one buffer entry, so a println yields a single entry ending in a newline.
 */
package org.telnotro.module.cmd;

import java.io.OutputStream;
import java.io.PrintStream;

import org.telnotro.WDKCore;

public class WDKPrintStream extends PrintStream{
	static int num=0;
	public WDKPrintStream(OutputStream out) {
		super(out);
	}
	
	@Override
	public void println(String x) {
		// Writing through super.print plus a separate newline, instead of super.println, keeps the
		// value from passing through the overridden print methods and being recorded a second
		// time.
		super.print(x);
		super.print("\n");
		WDKCore.inst.CMD.process("add", x+"\n" );
	}
	
	@Override
	public void print(boolean b) {
		super.print(b);
		WDKCore.inst.CMD.process("add",Boolean.toString(b));
	}
	@Override
	public void print(char c) {
		super.print(c);
		WDKCore.inst.CMD.process("add",Character.toString(c));
	}
	@Override
	public void print(char[] s) {
		super.print(s);
		// Converts the array to a String so that the buffer holds its characters and not the
		// array's identity text.
		WDKCore.inst.CMD.process("add", new String(s) );
	}
	@Override
	public void print(double d) {
		super.print(d);
		WDKCore.inst.CMD.process("add",Double.toString(d));
	}
	@Override
	public void print(float f) {
		super.print(f);
		WDKCore.inst.CMD.process("add",Float.toString(f));
	}
	@Override
	public void print(int i) {
		super.print(i);
		WDKCore.inst.CMD.process("add",Integer.toString(i));
	}
	@Override
	public void print(long l) {
		super.print(l);
		WDKCore.inst.CMD.process("add",Long.toString(l));
	}
	@Override
	public void print(Object obj) {
		super.print(obj);
		WDKCore.inst.CMD.process("add", String.valueOf(obj));
	}
	@Override
	public void print(String s) {
		super.print(s);
		WDKCore.inst.CMD.process("add", s );
	}
	@Override
	public void println(boolean x){
		super.print(x);
		super.print("\n");
		WDKCore.inst.CMD.process("add",Boolean.toString(x)+"\n");
	}
	@Override
	public void println(char x){
		super.print(x);
		super.print("\n");
		WDKCore.inst.CMD.process("add",Character.toString(x)+"\n");
	}
	@Override
	public void println(char[] x){
		super.print(x);
		super.print("\n");
		WDKCore.inst.CMD.process("add",String.valueOf(x)+"\n");
	}
	@Override
	public void println(double x){
		super.print(x);
		super.print("\n");
		WDKCore.inst.CMD.process("add",Double.toString(x)+"\n");
	}
	@Override
	public void println(float x){
		super.print(x);
		super.print("\n");
		WDKCore.inst.CMD.process("add",Float.toString(x)+"\n");
	}
	@Override
	public void println(int x){
		super.print(x);
		super.print("\n");
		WDKCore.inst.CMD.process("add",Integer.toString(x)+"\n");
	}
	@Override
	public void println(long x){
		super.print(x);
		super.print("\n");
		WDKCore.inst.CMD.process("add",Long.toString(x)+"\n");
	}
	@Override
	public void println(Object x){
		super.print(x);
		super.print("\n");
		WDKCore.inst.CMD.process("add",String.valueOf(x)+"\n");
	}
	@Override
	public void println(){
		super.print("");
		super.print("\n");
		// A blank line is recorded as a space plus a newline rather than a bare newline.
		WDKCore.inst.CMD.process("add"," \n");
	}
}
