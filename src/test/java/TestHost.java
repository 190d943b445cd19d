import matrix.db.Context;

/**
 * The rows the tests share, on the stand-in host: part P-100 over part P-200 through an EBOM
 * connection with Quantity 2 and isVPMVisible TRUE.
 */
class TestHost {

	final Context context = new Context("Engineer");
	final String part1 = context.add("type", "Part", "name", "P-100", "revision", "A");
	final String part2 = context.add("type", "Part", "name", "P-200", "revision", "A");
	/**
	 * Quantity 2 and isVPMVisible TRUE are the values that the trigger tests change, and that the
	 * sync tests expect to see copied to the VPLM instance.
	 */
	final String ebom = context.add("type", "EBOM", "from", part1, "to", part2, "attribute[Quantity]", "2", "attribute[isVPMVisible]", "TRUE");

	/** Gives both parts their references and the EBOM connection its instance, as the server's sync does. */
	TestHost synced(String aTransfer) throws Exception {
		// The depth is left empty, yet P-200 still gets a reference, since tests read
		// reference(part2) afterwards. aTransfer "Yes" leads to VPLM-controlled denials, and "No"
		// does not.
		VPLMIntegSyncWithVPLM_mxJPO.executeFromODT(context, part1, "", "", aTransfer);
		return this;
	}

	String reference(String aPart) {
		// Only the first Part Specification is read. A part without one throws
		// IndexOutOfBoundsException.
		return context.connections("Part Specification", aPart, null).get(0).get("to");
	}

	void env(String... namesAndValues) {
		// Arguments are name, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			context.setEnv(namesAndValues[i], namesAndValues[i + 1]);
		}
	}

	/** The trigger environment of an event on the EBOM connection. */
	void event(String aEvent, String aAttribute, String aNewValue) {
		env("EVENT", aEvent, "RELID", ebom, "FROMOBJECTID", part1, "TOOBJECTID", part2, "ATTRNAME", aAttribute, "NEWATTRVALUE", aNewValue);
	}
}
