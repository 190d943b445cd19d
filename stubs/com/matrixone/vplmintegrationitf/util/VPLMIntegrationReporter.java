/*
 * Stand-in for the message reporter of the host PLM server's VPLM integration library: texts from
 * a resource bundle on the class path, formatted with their arguments.
 */
package com.matrixone.vplmintegrationitf.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import matrix.db.Context;

public class VPLMIntegrationReporter {

	public static String getMessage(Context context, String aBundle, String aKey, Object[] aArgs) {
		return MessageFormat.format(ResourceBundle.getBundle(aBundle).getString(aKey), aArgs);
	}
}
