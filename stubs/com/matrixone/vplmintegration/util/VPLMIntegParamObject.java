/*
 * Stand-in for the synchronization settings of the host PLM server's VPLM integration library:
 * read from NAME.properties on the class path, as "TYPE.mappedType", "TYPE.relationship",
 * "TYPE.navigation" and "TYPE.attributes".
 */
package com.matrixone.vplmintegration.util;

import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import matrix.db.Context;

public class VPLMIntegParamObject {

	/** The settings read so far, by name: each file is read once. */
	private static final Map<String, VPLMIntegParamObject> INSTANCES = new HashMap<>();
	private final Properties _settings = new Properties();

	public static synchronized VPLMIntegParamObject getInstance(Context context, String aName, String aOrigin) throws VPLMIntegException {
		VPLMIntegParamObject paramObj = INSTANCES.get(aName);
		if (null != paramObj) {
			return paramObj;
		}
		paramObj = new VPLMIntegParamObject();
		try (InputStream in = VPLMIntegParamObject.class.getClassLoader().getResourceAsStream(aName + ".properties")) {
			if (null == in) {
				throw new VPLMIntegException("Missing synchronization settings: " + aName);
			}
			paramObj._settings.load(in);
		} catch (IOException e) {
			throw new VPLMIntegException(e);
		}
		INSTANCES.put(aName, paramObj);
		return paramObj;
	}

	/** The setting aKey of aType, null when the settings do not name it. */
	public String getSetting(String aType, String aKey) {
		return _settings.getProperty(aType + "." + aKey);
	}

	/** The type whose mappedType is aMappedType, null when none. */
	public String getSourceType(String aMappedType) {
		for (String key : _settings.stringPropertyNames()) {
			if (key.endsWith(".mappedType") && _settings.getProperty(key).equals(aMappedType)) {
				return key.substring(0, key.length() - ".mappedType".length());
			}
		}
		return null;
	}

	public String getMappingRelationForBus(Context context, String aType) {
		return getSetting(aType, "relationship");
	}

	public String getMappingRelationForRel(Context context, String aRelType, boolean aFromMatrix) {
		return getSetting(aRelType, "relationship");
	}

	public String getNavigationRelation(Context context, String aType) {
		return getSetting(aType, "navigation");
	}

	public Map<String, String> getMappedTypeRelationAndPolicyInfo(Context context, boolean aFromMatrix, VPLMBusObject aBusObject,
			String aPolicy, String aOptions) {
		Map<String, String> info = new HashMap<>();
		info.put("TYPE_NAME", getSetting(aBusObject.getBasicTypeName(), "mappedType"));
		info.put("RELATIONSHIP_NAME", getSetting(aBusObject.getBasicTypeName(), "relationship"));
		return info;
	}
}
