/*
 * Tests the ECO release JPO through both of its entry points. mxMain takes the part id as its
 * first argument, while executeFromODT takes a PLMIDv2 string. After either call, mxMain is
 * expected to leave no transaction active, and executeFromODT to leave the caller's transaction
 * open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;

import java.util.Map;

import org.junit.Test;

public class VPLMIntegReviseAndSyncForECOReleaseTest {

	private final TestHost host = new TestHost();

	/** The reference that the part of that name and revision specifies, as "type name revision current". */
	private String referenceOf(String aName, String aRevision) {
		// Scans every Part Specification and returns the first whose part matches the name and
		// revision, or null when none matches.
		for (Map<String, String> specification : host.context.connections("Part Specification", null, null)) {
			Map<String, String> part = host.context.row(specification.get("from"));
			if (aName.equals(part.get("name")) && aRevision.equals(part.get("revision"))) {
				Map<String, String> reference = host.context.row(specification.get("to"));
				return reference.get("type") + " " + reference.get("name") + " " + reference.get("revision") + " " + reference.get("current");
			}
		}
		return null;
	}

	@Test
	public void releaseRevisesTheReferenceAndSynchronizesANewPartRevision() throws Exception {
		host.synced("Yes");
		assertEquals(0, new VPLMIntegReviseAndSyncForECORelease_mxJPO().mxMain(host.context, new String[] { host.part1 }));
		// Revision A's reference is expected to be RELEASED, and a new part revision B is expected
		// to specify reference revision B in IN_WORK.
		assertEquals("PLMCoreReference P-100 A RELEASED", referenceOf("P-100", "A"));
		assertEquals("PLMCoreReference P-100 B IN_WORK", referenceOf("P-100", "B"));
		assertFalse(host.context.isTransactionActive());
	}

	@Test
	public void releaseFromODTReadsThePLMIDAndLeavesTheCallersTransactionOpen() throws Exception {
		host.synced("Yes");
		// The test opens the transaction itself, as an ODT caller would.
		host.context.start(true);
		new VPLMIntegReviseAndSyncForECORelease_mxJPO().executeFromODT(host.context, "PLMIDv2(" + host.part2 + ",Part,P-200,A)");
		assertEquals("PLMCoreReference P-200 B IN_WORK", referenceOf("P-200", "B"));
		assertTrue(host.context.isTransactionActive());
	}

	@Test
	public void aFailedReleaseAbortsItsOwnTransactionOnly() throws Exception {
		String unknown = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
		assertThrows(VPLMIntegException.class, () -> new VPLMIntegReviseAndSyncForECORelease_mxJPO().mxMain(host.context, new String[] { unknown }));
		assertFalse(host.context.isTransactionActive());
		host.context.start(true);
		assertThrows(VPLMIntegException.class, () -> new VPLMIntegReviseAndSyncForECORelease_mxJPO().executeFromODT(host.context, unknown));
		assertTrue(host.context.isTransactionActive());
	}
}
