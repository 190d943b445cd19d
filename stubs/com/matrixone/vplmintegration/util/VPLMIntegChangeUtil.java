/*
 * Stand-in for the change utilities of the host PLM server's VPLM integration library.
 */
package com.matrixone.vplmintegration.util;

import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusObject;

import matrix.db.Context;

public class VPLMIntegChangeUtil {

	/** The change active on the context (custom data "ACTIVE_CHANGE"), null when none. */
	public static String getActiveChangeOnContext(Context context) {
		return context.getCustomData("ACTIVE_CHANGE");
	}

	public static boolean isChangeControl(Context context, VPLMBusObject aBusObject) {
		return null != aBusObject && Boolean.parseBoolean(aBusObject.getAttributeValue("Change Control"));
	}
}
