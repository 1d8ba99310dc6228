/*
 * Declares an empty class with no fields, constructors or methods.
 */
package org.telnotro.core.bean;

public class DataModule {
	
}
