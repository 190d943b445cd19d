/*
 * Stand-in for the synchronization engine of the host PLM server's VPLM integration library: it
 * gives each part its VPLM reference and each EBOM connection its instance, or the reverse, on the
 * in-memory database, as the settings map them.
 */
package com.matrixone.vplmintegration.engine;

import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusObject;
import com.matrixone.vplmintegration.util.VPLMIntegParamObject;
import com.matrixone.vplmintegration.util.VPLMxIntegrationUtilities;
import com.matrixone.vplmintegration.util.VPMUtil;
import com.matrixone.vplmintegrationitf.util.IRPCNaming;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class VPLMIntegSynchronizeEngine {

	/** True from the parts to the VPLM references, false the other way. */
	private final boolean _toVPLM;
	private final List<String> _roots = new ArrayList<>();
	private int _depth;
	private boolean _transfer;
	private VPLMIntegParamObject _paramObj;

	VPLMIntegSynchronizeEngine(boolean toVPLM) {
		_toVPLM = toVPLM;
	}

	public void initialize(Context context, String[] args) throws VPLMIntegException {
		Map<?, ?> inputArgs;
		try {
			inputArgs = (Map<?, ?>) JPO.unpackArgs(args);
		} catch (Exception e) {
			throw new VPLMIntegException(e);
		}
		if (null != inputArgs.get("IDLIST")) {
			for (Object id : (Collection<?>) inputArgs.get("IDLIST")) {
				_roots.add((String) id);
			}
		} else if (null != inputArgs.get("ROOTID")) {
			_roots.add(VPMUtil.getPhysicalIdFromPLMID((String) inputArgs.get("ROOTID")));
		}
		if (_roots.isEmpty()) {
			throw new VPLMIntegException("No root object to synchronize");
		}
		try {
			_depth = Integer.parseInt(String.valueOf(inputArgs.get("SYNC_DEPTH")));
		} catch (NumberFormatException e) {
			_depth = Integer.MAX_VALUE;
		}
		String transfer = String.valueOf(inputArgs.get("SYNC_AND_TRANSFER"));
		_transfer = "Yes".equalsIgnoreCase(transfer) || Boolean.parseBoolean(transfer);
		_paramObj = VPLMIntegParamObject.getInstance(context, "VPLMInteg-SynchParameters", "vplm");
	}

	public Map<String, Object> execute(Context context) throws VPLMIntegException {
		List<String> errors = new ArrayList<>();
		List<String> shortReport = new ArrayList<>();
		ArrayList<String> detailedReport = new ArrayList<>();
		Map<VPLMBusObject, VPLMBusObject> synchronizedObjects = new HashMap<>();
		for (String id : _roots) {
			VPLMBusObject root = new VPLMBusObject(context, id);
			String partType = _toVPLM ? root.getBasicTypeName() : _paramObj.getSourceType(root.getBasicTypeName());
			if (null == partType || null == _paramObj.getSetting(partType, "mappedType")) {
				errors.add(root + " is not mapped for this synchronization. ");
				continue;
			}
			int before = detailedReport.size();
			synchronize(context, root, partType, 1, synchronizedObjects, detailedReport);
			shortReport.add(root + ": " + (detailedReport.size() - before) + " object(s) synchronized");
		}
		Map<String, Object> collabReport = new HashMap<>();
		collabReport.put("ERROR_MESSAGES", errors);
		collabReport.put("SHORT_REPORT", shortReport);
		collabReport.put("DETAILED_REPORT", detailedReport);
		Map<String, Object> results = new Hashtable<>();
		results.put("Report_Message", new ArrayList<>(detailedReport));
		results.put("COLLAB_REPORT", collabReport);
		results.put("OPERATION_STATUS", String.valueOf(errors.isEmpty()));
		return results;
	}

	/** Gives aSource its counterpart, then, above the depth, its connections and children theirs. */
	private VPLMBusObject synchronize(Context context, VPLMBusObject aSource, String aPartType, int aLevel,
			Map<VPLMBusObject, VPLMBusObject> aDone, List<String> aReport) throws VPLMIntegException {
		if (aDone.containsKey(aSource)) {
			return aDone.get(aSource);
		}
		String specification = _paramObj.getSetting(aPartType, "relationship");
		VPLMBusObject target = _toVPLM ? VPLMxIntegrationUtilities.getMappedObjectBO(context, _paramObj, aSource)
				: getMappedPart(context, aSource, aPartType, specification);
		boolean created = null == target;
		if (created) {
			String targetType = _toVPLM ? _paramObj.getSetting(aPartType, "mappedType") : aPartType;
			target = new VPLMBusObject(context, context.add("type", targetType, "name", aSource.getSelectableValue("name"),
					"revision", aSource.getSelectableValue("revision")));
			context.add("type", specification, "from", (_toVPLM ? aSource : target).getIdForADK(), "to", (_toVPLM ? target : aSource).getIdForADK());
		}
		VPLMBusObject reference = _toVPLM ? target : aSource;
		if (_transfer) {
			context.row(reference.getIdForADK()).put("attribute[" + IRPCNaming.ATTRIB_PLMREF_V_ISVPLMCONTROLLED + "]", _toVPLM ? "TRUE" : "FALSE");
		}
		aDone.put(aSource, target);
		aReport.add((created ? "Created " : "Synchronized ") + target + " from " + aSource);

		if (aLevel < _depth) {
			String navigation = _paramObj.getSetting(aPartType, "navigation");
			String instanceType = _paramObj.getSetting(navigation, "mappedType");
			String linkType = _paramObj.getSetting(navigation, "relationship");
			for (Map<String, String> sourceConnection : context.connections(_toVPLM ? navigation : instanceType, aSource.getIdForADK(), null)) {
				VPLMBusObject child = new VPLMBusObject(context, sourceConnection.get("to"));
				VPLMBusObject targetChild = synchronize(context, child, aPartType, aLevel + 1, aDone, aReport);
				String sourceId = sourceConnection.get("id");
				List<Map<String, String>> links = _toVPLM ? context.connections(linkType, sourceId, null) : context.connections(linkType, null, sourceId);
				String targetId;
				if (links.isEmpty()) {
					targetId = context.add("type", _toVPLM ? instanceType : navigation, "from", target.getIdForADK(), "to", targetChild.getIdForADK());
					context.add("type", linkType, "from", _toVPLM ? sourceId : targetId, "to", _toVPLM ? targetId : sourceId);
				} else {
					targetId = links.get(0).get(_toVPLM ? "to" : "from");
				}
				for (String attribute : _paramObj.getSetting(navigation, "attributes").split(",")) {
					String value = sourceConnection.get("attribute[" + attribute + "]");
					if (null != value) {
						context.row(targetId).put("attribute[" + attribute + "]", value);
					}
				}
			}
		}
		return target;
	}

	/** The first part of type aPartType that reaches aReference through aSpecification, else null. */
	private static VPLMBusObject getMappedPart(Context context, VPLMBusObject aReference, String aPartType, String aSpecification)
			throws VPLMIntegException {
		for (Map<String, String> connection : context.connections(aSpecification, null, aReference.getIdForADK())) {
			VPLMBusObject part = new VPLMBusObject(context, connection.get("from"));
			if (aPartType.equals(part.getBasicTypeName())) {
				return part;
			}
		}
		return null;
	}

	public void finalizeSync(Context context) {
		_roots.clear();
	}

	/** The results of a synchronization that failed with aMessage. */
	public static Map<String, Object> getResults(String[] args, String aMessage) {
		Map<String, Object> collabReport = new HashMap<>();
		List<String> errors = new ArrayList<>();
		errors.add(aMessage);
		collabReport.put("ERROR_MESSAGES", errors);
		collabReport.put("SHORT_REPORT", new ArrayList<String>());
		collabReport.put("DETAILED_REPORT", new ArrayList<String>());
		try {
			Map<?, ?> inputArgs = (Map<?, ?>) JPO.unpackArgs(args);
			for (String key : new String[] { "ROOTID", "IDLIST" }) {
				if (null != inputArgs.get(key)) {
					collabReport.put(key, inputArgs.get(key));
				}
			}
		} catch (Exception e) {
			// arguments that do not unpack name no root
		}
		Map<String, Object> results = new HashMap<>();
		results.put("OPERATION_STATUS", "false");
		results.put("ERROR_MESSAGE", aMessage);
		results.put("COLLAB_REPORT", collabReport);
		return results;
	}
}
