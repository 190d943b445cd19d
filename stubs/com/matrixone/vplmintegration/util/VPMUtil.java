/*
 * Stand-in for the VPLM-side utilities of the host PLM server's VPLM integration library.
 */
package com.matrixone.vplmintegration.util;

import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusConnection;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusObject;
import com.dassault_systemes.vplmintegration.util.session.VPLMIntegCollaborationSession;
import com.matrixone.vplmintegrationitf.util.IRPCNaming;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class VPMUtil {

	/** The physical id inside "PLMIDvN(id,...)", or aId itself. */
	public static String getPhysicalIdFromPLMID(String aId) {
		return aId.startsWith("PLMIDv") ? aId.substring(aId.indexOf('(') + 1, aId.indexOf(',')) : aId;
	}

	public static boolean isVPMControlledObject(Context context, VPLMBusObject aBusObject) throws VPLMIntegException {
		VPLMBusObject reference = VPLMxIntegrationUtilities.getMappedObjectBO(context, aBusObject);
		return null != reference && Boolean.parseBoolean(reference.getAttributeValue(IRPCNaming.ATTRIB_PLMREF_V_ISVPLMCONTROLLED));
	}

	/** True when aRel is linked to an instance whose backside reference is VPLM-controlled. */
	public static boolean isVPMControlledConnection(Context context, VPLMIntegParamObject aParamObj, VPLMBusConnection aRel) throws VPLMIntegException {
		String linkType = aParamObj.getMappingRelationForRel(context, aRel.getBasicTypeName(), true);
		for (VPLMBusConnection instance : aRel.getOutgoingRelatedConnections(linkType, null, null, null).keySet()) {
			if (Boolean.parseBoolean(instance.getBacksideObject().getAttributeValue(IRPCNaming.ATTRIB_PLMREF_V_ISVPLMCONTROLLED))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPartConfiguredWithPUEECOSyncEnv(Context context, VPLMBusObject aBusObject) {
		return Boolean.parseBoolean(context.getEnv("VPLMINTEG_PUE_ECO_SYNC")) && null != aBusObject
				&& "Configured Part".equals(aBusObject.getSelectableValue("policy"));
	}

	/**
	 * Makes the next revision of the reference (aBusObject's mapped object, else aBusObject) with its
	 * attributes, aAttributes over them, in work. Returns one entry: new revision -> its reference.
	 */
	public static List<Map.Entry<VPLMBusObject, VPLMBusObject>> createVPMReferenceRevision(VPLMIntegCollaborationSession aSession,
			VPLMBusObject aBusObject, String aPolicy, Map<String, String> aAttributes, boolean aCopyInstances, boolean aKeepOwner) throws VPLMIntegException {
		Context context = aSession.getContext();
		VPLMBusObject reference = VPLMxIntegrationUtilities.getMappedObjectBO(context, aSession.getParamObj(), aBusObject);
		if (null == reference) {
			reference = aBusObject;
		}
		String revision = reference.getSelectableValue("revision");
		int last = revision.length() - 1;
		String nextRevision = revision.matches("\\d+") ? String.valueOf(Integer.parseInt(revision) + 1)
				: revision.substring(0, last) + (char) (revision.charAt(last) + 1);
		String newId = context.add();
		Map<String, String> row = context.row(newId);
		row.putAll(context.row(reference.getIdForADK()));
		row.put("id", newId);
		row.put("revision", nextRevision);
		row.put("current", "IN_WORK");
		for (Map.Entry<String, String> attribute : aAttributes.entrySet()) {
			row.put("attribute[" + attribute.getKey() + "]", attribute.getValue());
		}
		return Collections.singletonList(new AbstractMap.SimpleEntry<>(new VPLMBusObject(context, newId), reference));
	}
}
