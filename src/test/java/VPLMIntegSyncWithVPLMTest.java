/*
 * Tests the sync from parts to VPLM through execute, with packed ROOTID, SYNC_DEPTH and
 * SYNC_AND_TRANSFER, and through executeFromODT, which writes an XML report file. The execute test
 * expects one PLMCoreReference per part, marked V_isVPLMControlled, and a PLMCoreInstance that
 * copies the EBOM and its Quantity. The report tests cut single elements out with between and
 * compare them.
 */
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.JPO;

import org.junit.Test;

public class VPLMIntegSyncWithVPLMTest {

	private final TestHost host = new TestHost();

	/**
	 * Reads the file of the given name inside the directory that ADL_ODT_TMP names, so that
	 * variable must be set. Depth and the third argument are passed empty.
	 */
	private String xmlReport(String aRootId, String aDetailedReport) throws Exception {
		VPLMIntegSyncWithVPLM_mxJPO.executeFromODT(host.context, aRootId, "", "", "Yes", "sync-report.xml", aDetailedReport);
		return new String(Files.readAllBytes(Paths.get(System.getenv("ADL_ODT_TMP"), "sync-report.xml")));
	}

	@Test
	public void syncCreatesTheReferencesAndTheInstanceUnderVPLMControl() throws Exception {
		Hashtable<String, Object> args = new Hashtable<>();
		args.put("ROOTID", host.part1);
		args.put("SYNC_DEPTH", "2");
		args.put("SYNC_AND_TRANSFER", "Yes");
		Map<?, ?> result = VPLMIntegSyncWithVPLM_mxJPO.execute(host.context, JPO.packArgs(args));

		assertEquals("true", result.get("OPERATION_STATUS"));
		assertEquals(Arrays.asList("Created PLMCoreReference P-100 A from Part P-100 A", "Created PLMCoreReference P-200 A from Part P-200 A"),
				result.get("Report_Message"));
		String reference1 = host.reference(host.part1);
		assertEquals("TRUE", host.context.row(reference1).get("attribute[V_isVPLMControlled]"));
		Map<String, String> instance = host.context.row(host.context.connections("EBOM Instance", host.ebom, null).get(0).get("to"));
		assertEquals(Arrays.asList("PLMCoreInstance", reference1, host.reference(host.part2), "2"),
				Arrays.asList(instance.get("type"), instance.get("from"), instance.get("to"), instance.get("attribute[Quantity]")));
	}

	@Test
	public void xmlReportHoldsTheShortReportAndTheDetailsOnlyWhenAsked() throws Exception {
		// The VAL text is the short report, followed by each message plus a comma only when the
		// detailed flag is true.
		String shortReport = "<VAL>Part P-100 A: 2 object(s) synchronized,";
		String details = "Created PLMCoreReference P-100 A from Part P-100 A,Created PLMCoreReference P-200 A from Part P-200 A,";
		assertEquals(shortReport + details + "</VAL>", between(xmlReport(host.part1, "true"), "<VAL>", "</VAL>"));
		String report = xmlReport(host.part1, "false");
		assertEquals(shortReport + "</VAL>", between(report, "<VAL>", "</VAL>"));
		assertEquals("<GLOBALREPORT STATUS=\"SUCCEEDED\"/>", between(report, "<GLOBALREPORT", "/>"));
	}

	@Test
	public void xmlReportFailsForAnUnmappedRootAndAnUnknownRoot() throws Exception {
		// The report is expected to say that this Document is not mapped, with global status
		// FAILED.
		String document = host.context.add("type", "Document", "name", "DOC-1", "revision", "A");
		String report = xmlReport(document, "true");
		assertEquals("<VAL>Document DOC-1 A is not mapped for this synchronization. </VAL>", between(report, "<VAL>", "</VAL>"));
		assertEquals("<GLOBALREPORT STATUS=\"FAILED\"/>", between(report, "<GLOBALREPORT", "/>"));
		report = xmlReport("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF", "true");
		assertEquals("<VAL>Unknown object id: FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF</VAL>", between(report, "<VAL>", "</VAL>"));
		assertEquals("<GLOBALREPORT STATUS=\"FAILED\"/>", between(report, "<GLOBALREPORT", "/>"));
	}

	/**
	 * Returns from the first aStart through the first aEnd after it, with both markers included. A
	 * missing aStart makes indexOf give -1, and substring then throws.
	 */
	private static String between(String aText, String aStart, String aEnd) {
		int start = aText.indexOf(aStart);
		return aText.substring(start, aText.indexOf(aEnd, start) + aEnd.length());
	}
}
