/*
 * Static logging calls, one per level, each taking a tag and a message; private constants rank the
 * levels from ERROR at 1 to VERBOSE at 5.
 */
package com.bradetro.shared;

public class DBLog {
	
	private static int VERBOSE = 5;
	private static int DEBUG = 4;
	private static int INFO = 3;
	private static int WARN = 2;
	private static int ERROR = 1;
	private static int ALL_PRINT = 6;
	private static int ALL_BLOCK = 0 ;
	private static int LOG_LEVEL = ALL_PRINT ;


	public static void v(String tag, String msg) {
	}

	
	public static void d(String tag, String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void w(String tag, String msg) {
	}

	public static void e(String tag, String msg) {
	}


}
