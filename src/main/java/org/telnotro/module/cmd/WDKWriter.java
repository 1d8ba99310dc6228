/*
 * Sends everything written to it to System.out instead of the StringWriter buffer, so writer
 * output joins console output and, once CMD.start has run, the capture buffer.
 */
package org.telnotro.module.cmd;

import java.io.IOException;
import java.io.StringWriter;

public class WDKWriter extends StringWriter {
	public void write(char[] cbuf, int off, int len) { 
		System.out.print( new String(cbuf, off, len) );
	}
	
	public void write(String str) { 
		System.out.print( str );
	}
	
	public void write(String str, int off, int len) {
		System.out.print( str.substring(off, off + len) );
	}
	
	public void write(char[] cbuf)throws IOException {
		System.out.print( cbuf );
	}
	
	public void write(int c) { 
		System.out.print( (char) c );
	}
}
