/*
 * Stand-in for the mapping utilities of the host PLM server's VPLM integration library.
 */
package com.matrixone.vplmintegration.util;

import com.dassault_systemes.vplm.modeler.PLMCoreModelerSession;
import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusConnection;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusObject;

import java.util.Arrays;
import java.util.Set;

import matrix.db.Context;

public class VPLMxIntegrationUtilities {

	public static VPLMBusObject getMappedObjectBO(Context context, VPLMBusObject aBusObject) throws VPLMIntegException {
		return getMappedObjectBO(context, VPLMIntegParamObject.getInstance(context, "VPLMInteg-SynchParameters", "vplm"), aBusObject);
	}

	/** The first object that aBusObject reaches through its type's relationship and that has its type's mappedType. */
	public static VPLMBusObject getMappedObjectBO(Context context, VPLMIntegParamObject aParamObj, VPLMBusObject aBusObject) throws VPLMIntegException {
		if (null == aBusObject) {
			return null;
		}
		String type = aBusObject.getBasicTypeName();
		String mappedType = aParamObj.getSetting(type, "mappedType");
		if (null == mappedType) {
			return null;
		}
		Set<VPLMBusObject> mapped = aBusObject.getOutgoingRelatedObjects(aParamObj.getSetting(type, "relationship"), null, mappedType, null).keySet();
		return mapped.isEmpty() ? null : mapped.iterator().next();
	}

	public static boolean isMappedRelAttributeModified(Context context, VPLMIntegParamObject aParamObj, VPLMBusConnection aRel,
			String aEvent, String aAttrName) {
		String attributes = aParamObj.getSetting(aRel.getBasicTypeName(), "attributes");
		return "ModifyAttribute".equals(aEvent) && null != attributes && Arrays.asList(attributes.split(",")).contains(aAttrName);
	}

	/** Releases the reference that will be revised: aBusObject's mapped object, else aBusObject. */
	public static void manageChangeStatus(Context context, PLMCoreModelerSession aSession, VPLMIntegParamObject aParamObj,
			VPLMBusObject aBusObject) throws VPLMIntegException {
		VPLMBusObject reference = getMappedObjectBO(context, aParamObj, aBusObject);
		context.row((null == reference ? aBusObject : reference).getIdForADK()).put("current", "RELEASED");
	}
}
