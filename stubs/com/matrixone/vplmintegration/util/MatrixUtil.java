/*
 * Stand-in for the part-side utilities of the host PLM server's VPLM integration library.
 */
package com.matrixone.vplmintegration.util;

import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusConnection;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusObject;
import com.matrixone.vplmintegrationitf.util.IRPCNaming;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class MatrixUtil {

	/** The sources aBusObject was cloned from, following "Source Clone" connections, nearest first. */
	public static List<VPLMBusObject> getSourceCloneChainObjects(VPLMBusObject aBusObject) throws VPLMIntegException {
		List<VPLMBusObject> chain = new ArrayList<>();
		Map<VPLMBusObject, VPLMBusConnection> sources = aBusObject.getOutgoingRelatedObjects("Source Clone", null, null, null);
		while (!sources.isEmpty()) {
			VPLMBusObject source = sources.keySet().iterator().next();
			chain.add(source);
			sources = source.getOutgoingRelatedObjects("Source Clone", null, null, null);
		}
		return chain;
	}

	/** The last object of aChain with an aRelType connection to aReference, else null. */
	public static VPLMBusObject findFarthestDuplicate(Context context, List<VPLMBusObject> aChain, VPLMBusObject aReference, String aRelType) {
		VPLMBusObject farthest = null;
		for (VPLMBusObject source : aChain) {
			if (null != aReference && !context.connections(aRelType, source.getIdForADK(), aReference.getIdForADK()).isEmpty()) {
				farthest = source;
			}
		}
		return farthest;
	}

	public static boolean isEBOMTriggerNeedToBeExecuted(Context context, VPLMBusConnection aRel, VPLMBusObject aFromObject) throws VPLMIntegException {
		return null != VPLMxIntegrationUtilities.getMappedObjectBO(context, null != aFromObject ? aFromObject : aRel.getBacksideObject());
	}

	public static boolean isPartTriggerNeedToBeExecuted(Context context, VPLMBusObject aBusObject, VPLMIntegParamObject aParamObj) throws VPLMIntegException {
		return null != VPLMxIntegrationUtilities.getMappedObjectBO(context, aParamObj, aBusObject);
	}

	/** True when the part at the foreside of aRel has no mapped object. */
	public static boolean isENOLocalObject(Context context, VPLMBusObject aFromObject, VPLMBusConnection aRel) throws VPLMIntegException {
		return null == VPLMxIntegrationUtilities.getMappedObjectBO(context, aRel.getForesideObject());
	}

	/** The first object aBusObject reaches through "Part Specification" that is not a reference, else null. */
	public static VPLMBusObject getConnectedDECObject(Context context, VPLMBusObject aBusObject) throws VPLMIntegException {
		for (VPLMBusObject specification : aBusObject.getOutgoingRelatedObjects("Part Specification", null, null, null).keySet()) {
			if (!IRPCNaming.TYPE_PLMCOREREFERENCE.equals(specification.getBasicTypeName())) {
				return specification;
			}
		}
		return null;
	}

	/** 1 (denied) when aReference is owned by another user than the context's, else 0. */
	public static int getMappedProductAccessStatus(Context context, VPLMBusObject aBusObject, VPLMBusObject aReference, VPLMIntegParamObject aParamObj) {
		String owner = aReference.getSelectableValue("owner");
		return (null != owner && !owner.equals(context.getUser())) ? 1 : 0;
	}
}
