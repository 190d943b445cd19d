/*
 * Stand-in for the business object of the host PLM server's VPLM integration library: one object
 * row of the in-memory database held by the context.
 */
package com.dassault_systemes.vplmintegration.sdk.enovia;

import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;

import java.util.LinkedHashMap;
import java.util.Map;

import matrix.db.Context;

public class VPLMBusObject {

	private final Context _context;
	private final Map<String, String> _row;

	public VPLMBusObject(Context context, String id) throws VPLMIntegException {
		_context = context;
		_row = context.row(id);
		if (null == _row) {
			throw new VPLMIntegException("Unknown object id: " + id);
		}
	}

	public String getAttributeValue(String name) {
		return _row.get("attribute[" + name + "]");
	}

	public String getSelectableValue(String selectable) {
		return _row.get(selectable);
	}

	public String getBasicTypeName() {
		return _row.get("type");
	}

	public String getIdForADK() {
		return _row.get("id");
	}

	/**
	 * The connections of type aRelType from this object whose other end has type aType (null: any)
	 * and meets aWhere (null, or "attribute[X] == 'V'"): other end -> connection.
	 */
	public Map<VPLMBusObject, VPLMBusConnection> getOutgoingRelatedObjects(String aRelType, String aRelWhere, String aType, String aWhere) throws VPLMIntegException {
		Map<VPLMBusObject, VPLMBusConnection> related = new LinkedHashMap<>();
		for (Map<String, String> connection : _context.connections(aRelType, getIdForADK(), null)) {
			VPLMBusObject end = new VPLMBusObject(_context, connection.get("to"));
			if ((null == aType || aType.equals(end.getBasicTypeName())) && (null == aWhere || end.meets(aWhere))) {
				related.put(end, new VPLMBusConnection(_context, connection.get("id")));
			}
		}
		return related;
	}

	private boolean meets(String aWhere) {
		String[] sides = aWhere.split("==");
		String value = sides[1].trim();
		return value.substring(1, value.length() - 1).equals(_row.get(sides[0].trim()));
	}

	@Override
	public String toString() {
		return getBasicTypeName() + " " + _row.get("name") + " " + _row.get("revision");
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof VPLMBusObject && getIdForADK().equals(((VPLMBusObject) other).getIdForADK());
	}

	@Override
	public int hashCode() {
		return getIdForADK().hashCode();
	}
}
