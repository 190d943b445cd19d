/*
 * Stand-in for the connection of the host PLM server's VPLM integration library: one connection
 * row of the in-memory database held by the context.
 */
package com.dassault_systemes.vplmintegration.sdk.enovia;

import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import matrix.db.Context;

public class VPLMBusConnection {

	private final Context _context;
	private final Map<String, String> _row;

	public VPLMBusConnection(Context context, String id) throws VPLMIntegException {
		_context = context;
		_row = context.row(id);
		if (null == _row || !_row.containsKey("from")) {
			throw new VPLMIntegException("Unknown connection id: " + id);
		}
	}

	public String getAttributeValue(String name) {
		return _row.get("attribute[" + name + "]");
	}

	public void setAttributeValue(String name, String value) {
		_row.put("attribute[" + name + "]", value);
	}

	public String getBasicTypeName() {
		return _row.get("type");
	}

	public VPLMBusObject getBacksideObject() throws VPLMIntegException {
		return new VPLMBusObject(_context, _row.get("from"));
	}

	public VPLMBusObject getForesideObject() throws VPLMIntegException {
		return new VPLMBusObject(_context, _row.get("to"));
	}

	/** True when the type of this connection is one of the comma-separated types. */
	public boolean matchWithTypes(String aTypes) {
		return null != aTypes && Arrays.asList(aTypes.split(",")).contains(getBasicTypeName());
	}

	/** The connections of type aRelType from this connection: connection at their "to" end -> link. */
	public Map<VPLMBusConnection, VPLMBusConnection> getOutgoingRelatedConnections(String aRelType, String aRelWhere, String aType, String aWhere) throws VPLMIntegException {
		Map<VPLMBusConnection, VPLMBusConnection> related = new LinkedHashMap<>();
		for (Map<String, String> link : _context.connections(aRelType, _row.get("id"), null)) {
			related.put(new VPLMBusConnection(_context, link.get("to")), new VPLMBusConnection(_context, link.get("id")));
		}
		return related;
	}
}
