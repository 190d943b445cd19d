/*
 * Stand-in for the trace of the host PLM server's VPLM integration library: one line each on
 * standard error.
 */
package com.matrixone.vplmintegration.util;

import java.util.Arrays;

import matrix.db.Context;

public class VPLMIntegTraceUtil {

	public static void trace(Context context, String aMessage) {
		System.err.println(aMessage);
	}

	public static void traceMethodCall(Context context, String aCaller, String aMethod, Object[] aArgs) {
		System.err.println(aCaller + " calls " + aMethod + Arrays.toString(aArgs));
	}

	public static void traceMethodReturn(Context context, String aCaller, String aMethod, Object[] aResults) {
		System.err.println(aCaller + " returns from " + aMethod + Arrays.toString(aResults));
	}
}
