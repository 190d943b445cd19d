/*
 * Stand-in for the relationship adapter of the host PLM server's VPLM integration library: the
 * phantom multiplier the JPOs call.
 */
package com.dassault_systemes.vplmintegration.adapter.relationship;

import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusConnection;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusObject;
import com.matrixone.vplmintegration.util.VPLMIntegParamObject;

import matrix.db.Context;

public class VPLMIntegRelationshipSyncAdapter {

	/**
	 * How many instances of aInstance's type go from aPartReference to aInstance's backside
	 * (the phantom), at least 1.
	 */
	public static int getPhantomMultiplier(Context context, VPLMIntegParamObject aParamObj, VPLMBusObject aPartReference,
			VPLMBusConnection aInstance, VPLMBusObject aChild, Object aOptions) throws VPLMIntegException {
		int instances = context.connections(aInstance.getBasicTypeName(), aPartReference.getIdForADK(),
				aInstance.getBacksideObject().getIdForADK()).size();
		return Math.max(1, instances);
	}
}
