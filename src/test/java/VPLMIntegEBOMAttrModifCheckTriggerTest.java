/*
 * Tests the EBOM connection trigger JPO against the rows TestHost shares. Each test sets the
 * trigger environment with TestHost.event, sometimes synchronizes the parts first, and calls one
 * entry point on a fresh instance. The entry points covered are the structure check mxMain, the
 * attribute check verifyAttributeModification, the action pair setVPMVisible and setIsVPMVisible,
 * and the static create check checkProductType. A denial must arrive as a VPLMIntegException. Its
 * message is compared with the exact expected text and, in some tests, with the errors posted on
 * the context.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;

import java.util.Arrays;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class VPLMIntegEBOMAttrModifCheckTriggerTest {

	/**
	 * Every call in this class passes this empty array, so each case is driven only by the
	 * environment and rows the test prepares.
	 */
	private static final String[] NO_ARGS = new String[0];
	/**
	 * JUnit 4 builds a new test object for each test method, so each test gets its own host, rows
	 * and environment.
	 */
	private final TestHost host = new TestHost();

	/**
	 * Fails the test unless the call throws VPLMIntegException, and returns its message so that
	 * the caller can compare the exact denial text.
	 */
	private static String denial(ThrowingRunnable aTrigger) {
		return assertThrows(VPLMIntegException.class, aTrigger).getMessage();
	}

	/** A new instance for each event, as the server runs a trigger. */
	private static VPLMIntegEBOMAttrModifCheckTrigger_mxJPO trigger() {
		return new VPLMIntegEBOMAttrModifCheckTrigger_mxJPO();
	}

	@Test
	public void structureChangeOnVPLMControlledConnectionIsDeniedAndPosted() throws Exception {
		// Synchronizing with transfer Yes comes before the event; the Delete event names no
		// attribute, hence the two nulls.
		host.synced("Yes").event("Delete", null, null);
		String message = denial(() -> trigger().mxMain(host.context, NO_ARGS));
		assertEquals("Delete is not allowed: the connection to Part P-200 A is controlled by its VPLM design.", message);
		// The denial is expected on the context's error list exactly once, with the same text as
		// the exception.
		assertEquals(Arrays.asList(message), host.context.getErrors());
	}

	@Test
	public void structureCheckIsSkippedUnderActiveChangeElseDeniedForAnotherOwner() throws Exception {
		// With transfer No the test expects no control denial; it moves the P-100 reference to an
		// owner other than the context user Engineer and turns on access-rule enforcement.
		host.synced("No").event("Delete", null, null);
		host.context.row(host.reference(host.part1)).put("owner", "Designer");
		host.env("VPLMINTEG_ENFORCE_ACCESS_RULES", "true");
		// While ACTIVE_CHANGE is set in the custom data the check is expected to return 0, even
		// though the owner differs.
		host.context.setCustomData("ACTIVE_CHANGE", "ECO-1");
		assertEquals(0, trigger().mxMain(host.context, NO_ARGS));
		// Only removing the active change turns the same event into a denial that names the
		// reference.
		host.context.removeFromCustomData("ACTIVE_CHANGE");
		assertEquals("The modification is denied: no access to PLMCoreReference P-100 A.", denial(() -> trigger().mxMain(host.context, NO_ARGS)));
	}

	@Test
	public void quantityChangeOnVPLMControlledConnectionIsDeniedAndPosted() throws Exception {
		host.synced("Yes").event("ModifyAttribute", "Quantity", "3");
		String message = denial(() -> trigger().verifyAttributeModification(host.context, NO_ARGS));
		assertEquals("Quantity cannot be changed: the connection to Part P-200 A is VPLM-controlled.", message);
		assertEquals(Arrays.asList(message), host.context.getErrors());
	}

	@Test
	public void attributesAreNotCheckedInTheSyncApplicationNorOnGoToProduction() throws Exception {
		host.synced("Yes").event("ModifyAttribute", "Quantity", "3");
		// VPLMSYNC as the application is expected to skip the check. It is reset to null before
		// the second case, so only BOM_GO_TO_PRODUCTION can explain the second 0.
		host.context.setApplication("VPLMSYNC");
		assertEquals(0, trigger().verifyAttributeModification(host.context, NO_ARGS));
		host.context.setApplication(null);
		host.context.setCustomData("BOM_GO_TO_PRODUCTION", "TRUE");
		assertEquals(0, trigger().verifyAttributeModification(host.context, NO_ARGS));
	}

	@Test
	public void quantityUnderAPhantomMustBeAMultipleOfItsInstances() throws Exception {
		// Builds the chain P-100 reference, then a phantom with V_isPhantom TRUE, then the P-200
		// reference, by hand and without a sync. The EBOM connection is then linked to the last
		// instance.
		String reference1 = host.context.add("type", "PLMCoreReference", "name", "P-100", "revision", "A");
		String phantom = host.context.add("type", "PLMCoreReference", "name", "X", "revision", "A", "attribute[V_isPhantom]", "TRUE");
		String reference2 = host.context.add("type", "PLMCoreReference", "name", "P-200", "revision", "A");
		host.context.add("type", "Part Specification", "from", host.part1, "to", reference1);
		// getPhantomMultiplier counts the instances of the last instance's type that run from the
		// P-100 reference to the phantom; these three make it 3.
		for (int i = 0; i < 3; i++) {
			host.context.add("type", "PLMCoreInstance", "from", reference1, "to", phantom);
		}
		String instance = host.context.add("type", "PLMCoreInstance", "from", phantom, "to", reference2);
		host.context.add("type", "EBOM Instance", "from", host.ebom, "to", instance);

		// Quantity 6 is 2 x 3 and passes; 7 leaves a remainder of 1 and is denied.
		host.event("ModifyAttribute", "Quantity", "6");
		assertEquals(0, trigger().verifyAttributeModification(host.context, NO_ARGS));
		host.event("ModifyAttribute", "Quantity", "7");
		assertEquals("The quantity of Part P-200 A must be a multiple of 3, its phantom multiplier in VPLM.",
				denial(() -> trigger().verifyAttributeModification(host.context, NO_ARGS)));
	}

	@Test
	public void isVPMVisibleOfAConnectionToAPartWithoutReferenceIsDenied() throws Exception {
		// Only P-100 gets a reference, so the isVPMVisible change is expected to be denied with
		// P-200 named.
		String reference1 = host.context.add("type", "PLMCoreReference", "name", "P-100", "revision", "A");
		host.context.add("type", "Part Specification", "from", host.part1, "to", reference1);
		host.event("ModifyAttribute", "isVPMVisible", "FALSE");
		assertEquals("isVPMVisible cannot be changed: Part P-200 A has no VPLM reference.",
				denial(() -> trigger().verifyAttributeModification(host.context, NO_ARGS)));
	}

	@Test
	public void actionResetsIsVPMVisibleOfAVPLMControlledPart() throws Exception {
		host.synced("Yes").event("Create", null, null);
		// Both action calls go to one instance: as the unit-test-mode test shows, the status from
		// setIsVPMVisible depends on earlier calls on that instance.
		VPLMIntegEBOMAttrModifCheckTrigger_mxJPO action = trigger();
		action.setVPMVisible(host.context, NO_ARGS);
		// The stored isVPMVisible is expected to go from TRUE to FALSE.
		assertEquals("FALSE", host.context.row(host.ebom).get("attribute[isVPMVisible]"));
		assertEquals(0, action.setIsVPMVisible(host.context, NO_ARGS));
	}

	@Test
	public void actionKeepsIsVPMVisibleWhenTheCloneSourceSharesTheReference() throws Exception {
		host.synced("Yes").event("Create", null, null);
		String source = host.context.add("type", "Part", "name", "P-099", "revision", "A");
		// P-100 is cloned from P-099, and P-099 specifies the same reference as P-100. With that
		// shared reference the action is expected to keep TRUE.
		host.context.add("type", "Source Clone", "from", host.part1, "to", source);
		host.context.add("type", "Part Specification", "from", source, "to", host.reference(host.part1));
		trigger().setVPMVisible(host.context, NO_ARGS);
		assertEquals("TRUE", host.context.row(host.ebom).get("attribute[isVPMVisible]"));
	}

	@Test
	public void actionStatusIsZeroInUnitTestMode() throws Exception {
		host.synced("Yes").event("ModifyAttribute", "Quantity", "3");
		VPLMIntegEBOMAttrModifCheckTrigger_mxJPO denied = trigger();
		denial(() -> denied.verifyAttributeModification(host.context, NO_ARGS));
		// After a denial on this instance the status is 1. Once VPLMINTEG_UNIT_TEST_ACTION_TRIGGER
		// is true, the same instance returns 0.
		assertEquals(1, denied.setIsVPMVisible(host.context, NO_ARGS));
		host.env("VPLMINTEG_UNIT_TEST_ACTION_TRIGGER", "true");
		assertEquals(0, denied.setIsVPMVisible(host.context, NO_ARGS));
	}

	@Test
	public void createIsAllowedForPartsWithReferences() throws Exception {
		host.synced("Yes").event("Create", null, null);
		assertEquals(0, VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.checkProductType(host.context, NO_ARGS));
	}

	@Test
	public void createUnderA3DPartIsDeniedOnlyOnCreate() throws Exception {
		host.synced("Yes").event("Create", null, null);
		// With V_usage 3DPart on the P-100 reference, the same rows give a denial for Create and
		// status 0 for Modify.
		host.context.row(host.reference(host.part1)).put("attribute[V_usage]", "3DPart");
		assertEquals("Create is not allowed: P-100 A is mapped to a 3D part.",
				denial(() -> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.checkProductType(host.context, NO_ARGS)));
		host.event("Modify", null, null);
		assertEquals(0, VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.checkProductType(host.context, NO_ARGS));
	}

	@Test
	public void createOfAHybridStructureIsDenied() throws Exception {
		// P-100 is specified by a CAD Drawing while P-200 has a PLMCoreReference; no sync runs in
		// this test.
		String drawing = host.context.add("type", "CAD Drawing", "name", "D-100", "revision", "A");
		host.context.add("type", "Part Specification", "from", host.part1, "to", drawing);
		String reference2 = host.context.add("type", "PLMCoreReference", "name", "P-200", "revision", "A");
		host.context.add("type", "Part Specification", "from", host.part2, "to", reference2);
		host.event("Create", null, null);
		assertEquals("Create is not allowed: Part P-200 A has a VPLM reference and Part P-100 A is connected to a design object.",
				denial(() -> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.checkProductType(host.context, NO_ARGS)));
	}
}
