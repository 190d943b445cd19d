/*
 * Stand-in for the session utilities of the host PLM server's VPLM integration library.
 */
package com.matrixone.vplmintegration.util;

import com.dassault_systemes.vplm.modeler.PLMCoreModelerSession;

import matrix.db.Context;

public class VPLMIntegSessionUtils {

	public static void pushContextSuperUser(Context context) {
		context.pushUser("User Agent");
	}

	public static void popContext(Context context) {
		context.popUser();
	}

	public static boolean isContextApplicationVPLMSYNC(Context context) {
		return "VPLMSYNC".equals(context.getApplication());
	}

	public static PLMCoreModelerSession getSession(Context context, Object aOptions) {
		return new PLMCoreModelerSession();
	}
}
