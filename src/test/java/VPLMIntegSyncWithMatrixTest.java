/*
 * Tests the sync from VPLM references to parts. It starts from two PLMCoreReference rows joined by
 * a PLMCoreInstance with Quantity 4, and no parts. Three call forms are covered: packed IDLIST or
 * ROOTID, three strings whose third holds &-joined settings, and executeFromODT with a PLMIDv2 id.
 * Each form returns a map whose keys carry the report or the error.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.Test;

public class VPLMIntegSyncWithMatrixTest {

	private final Context context = new Context("Engineer");
	private final String reference1 = context.add("type", "PLMCoreReference", "name", "P-100", "revision", "A");
	private final String reference2 = context.add("type", "PLMCoreReference", "name", "P-200", "revision", "A");
	private final String instance = context.add("type", "PLMCoreInstance", "from", reference1, "to", reference2, "attribute[Quantity]", "4");

	/**
	 * Finds the part whose Part Specification points at the reference, or null when that reference
	 * has no part yet.
	 */
	private String partOf(String aReference) {
		List<Map<String, String>> specifications = context.connections("Part Specification", null, aReference);
		return specifications.isEmpty() ? null : specifications.get(0).get("from");
	}

	private Map<?, ?> syncPacked(Hashtable<String, Object> aArgs) throws Exception {
		return new VPLMIntegSyncWithMatrix_mxJPO().mxMain(context, JPO.packArgs(aArgs));
	}

	@Test
	public void syncCreatesThePartsAndTheirEBOMConnection() throws Exception {
		Hashtable<String, Object> args = new Hashtable<>();
		args.put("IDLIST", Arrays.asList(reference1));
		Map<?, ?> result = syncPacked(args);

		assertEquals(Arrays.asList("Created Part P-100 A from PLMCoreReference P-100 A", "Created Part P-200 A from PLMCoreReference P-200 A"),
				result.get("Report_Message"));
		// Reaches the EBOM through the EBOM Instance link from it to the instance. Its ends are
		// expected to be the two new parts, with Quantity 4 carried over.
		Map<String, String> ebom = context.row(context.connections("EBOM Instance", null, instance).get(0).get("from"));
		assertEquals(Arrays.asList("EBOM", partOf(reference1), partOf(reference2), "4"),
				Arrays.asList(ebom.get("type"), ebom.get("from"), ebom.get("to"), ebom.get("attribute[Quantity]")));
	}

	@Test
	public void threeArgumentFormAtDepthOneAndPLMIDFormReachTheRoot() throws Exception {
		// At SYNC_DEPTH=1 only the root's part is expected; P-200 gets its part only from the
		// later ODT call rooted at reference2.
		new VPLMIntegSyncWithMatrix_mxJPO().mxMain(context, new String[] { reference1, "", "SYNC_DEPTH=1&SYNC_AND_TRANSFER=No" });
		assertEquals("P-100", context.row(partOf(reference1)).get("name"));
		assertEquals(null, partOf(reference2));
		VPLMIntegSyncWithMatrix_mxJPO.executeFromODT(context, "PLMIDv2(" + reference2 + ",PLMCoreReference)", "1", "", "No");
		assertEquals("P-200", context.row(partOf(reference2)).get("name"));
	}

	@Test
	public void unknownRootGivesAnErrorMapAndInAPIModeTheCollabReport() throws Exception {
		Hashtable<String, Object> args = new Hashtable<>();
		args.put("ROOTID", "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
		Map<?, ?> result = syncPacked(args);
		assertEquals("false", result.get("OPERATION_STATUS"));
		assertEquals("Unknown object id: FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF", result.get("ERROR_MESSAGE"));

		// With VPLM_API true the same failure is expected to put the error list inside
		// COLLAB_REPORT, which also holds ROOTID.
		args.put("VPLM_API", "true");
		Map<?, ?> collabReport = (Map<?, ?>) syncPacked(args).get("COLLAB_REPORT");
		assertEquals(Arrays.asList("Unknown object id: FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"), collabReport.get("ERROR_MESSAGES"));
		assertTrue(collabReport.containsKey("ROOTID"));
	}
}
