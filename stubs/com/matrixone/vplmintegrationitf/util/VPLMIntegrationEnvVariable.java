/*
 * Stand-in for the environment switches of the host PLM server's VPLM integration library: each
 * is on when its MQL environment variable is true.
 */
package com.matrixone.vplmintegrationitf.util;

import matrix.db.Context;

public class VPLMIntegrationEnvVariable {

	public static boolean isEnforceCheckAccessRulesOnMappedObject(Context context) {
		return Boolean.parseBoolean(context.getEnv("VPLMINTEG_ENFORCE_ACCESS_RULES"));
	}

	public static boolean isJPOunitTestModeActiveForActionTrigger(Context context) {
		return Boolean.parseBoolean(context.getEnv("VPLMINTEG_UNIT_TEST_ACTION_TRIGGER"));
	}

	public static boolean isJPOunitTestModeActiveForCheckTrigger(Context context) {
		return Boolean.parseBoolean(context.getEnv("VPLMINTEG_UNIT_TEST_CHECK_TRIGGER"));
	}
}
