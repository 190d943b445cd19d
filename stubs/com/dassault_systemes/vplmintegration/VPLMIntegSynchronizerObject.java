/*
 * Stand-in for the synchronizer object of the host PLM server's VPLM integration library: the
 * phantom test the JPOs call.
 */
package com.dassault_systemes.vplmintegration;

import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusObject;

public class VPLMIntegSynchronizerObject {

	public static boolean isPhantomInVPLM(VPLMBusObject aReference) {
		return Boolean.parseBoolean(aReference.getAttributeValue("V_isPhantom"));
	}
}
