/*
 * Declares an empty class that the backend lookup chain in DBConnection never consults.
 */
package org.telnotro.module.wql.core.db;

public class DBPoolJBoss {
}
