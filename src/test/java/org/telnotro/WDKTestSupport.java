package org.telnotro;

import static org.junit.Assert.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.telnotro.module.wql.WQLCore;


/**
 * Starts WDK behind the licence check, once per test JVM: start() refuses without wdk.lic after
 * reading the config, then the steps that follow the check run in start()'s order.
 */
public class WDKTestSupport {
	private static final String URL = "jdbc:mysql://localhost:3306/wdk?createDatabaseIfNotExist=true&characterEncoding=utf8";
	/**
	 * Guarded by the synchronized start(); once set, later calls return the running WDKCore.inst
	 * without starting again.
	 */
	private static boolean started = false;

	public static synchronized WDKCore start() throws Exception {
		if (!started) {
			// The schema and the shipped .wql files have to be in place before any init step reads
			// them.
			schema();
			copyShippedWql();
			WDKCore wc = new WDKCore();
			wc.CFG_ROOT = "config";
			// start() stops at the licence check, so the steps after it are called here one by
			// one, in start()'s order.
			assertFalse("no wdk.lic: start() must refuse", wc.start());
			wc.initProperties();
			wc.initDBConnect();
			wc.initDBSysDic();
			wc.initDBSysParam();
			wc.initSysParam();
			wc.initWorkFlow();
			wc.initScheduler();
			wc.initHandler();
			wc.initSessionManager();
			wc.initHotCode();
			started = true;
		}
		// Returns WDKCore.inst, the shared instance the tests read, not the local wc.
		return WDKCore.inst;
	}

	/**
	 * The test class wql.java.TestJava (a CALLJAVA target) puts a /wql folder in test-classes,
	 * ahead of the shipped one on the class path: the shipped workbook and .wql files are copied
	 * into it.
	 */
	public static void copyShippedWql() throws Exception {
		Path root = Paths.get(WQLCore.class.getResource("/wql").toURI());
		// This is the classes folder WQLCore itself was loaded from, where the shipped /wql lies.
		Path shipped = Paths.get(WQLCore.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("wql");
		// When /wql already resolves to the shipped folder there is nothing to copy.
		if (!root.equals(shipped)) {
			copyTree(shipped, root);
		}
	}

	/**
	 * Copies a folder's files into another folder.
	 */
	public static void copyTree(Path from, Path into) throws Exception {
		// Files.walk yields a folder before its contents, so each folder is made before the files
		// copied into it.
		for (Path p : Files.walk(from).toArray(Path[]::new)) {
			// Resolving the relative path as a string lets the two trees lie on different file
			// systems.
			Path to = into.resolve(from.relativize(p).toString());
			if (Files.isDirectory(p)) {
				to.toFile().mkdirs();
			} else {
				Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * Creates the database and the shipped schema when they are missing.
	 */
	public static void schema() throws Exception {
		String ddl = new String(Files.readAllBytes(Paths.get("src/main/resources/db/wdk_mysql.sql")), "UTF-8");
		// Comment lines are dropped and the text is split at a ';' that ends a line. For
		// "A;\nB;\n" that gives "A" and "B"; the last statement keeps its ';' when the file does
		// not end in a newline.
		sql(ddl.replaceAll("(?m)^--.*$", "").split(";\\s*\\n"));
	}

	/**
	 * Runs SQL straight on the shipped database.
	 */
	public static void sql(String... statements) throws Exception {
		// createDatabaseIfNotExist in the URL creates the wdk database on first use.
		Connection conn = DriverManager.getConnection(URL, "root", "");
		Statement st = conn.createStatement();
		for (String s : statements) {
			// Blank pieces left by the split are skipped.
			if (!s.trim().isEmpty()) {
				st.execute(s);
			}
		}
		conn.close();
	}
}
