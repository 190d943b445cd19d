/*
 * The start: plays the host PLM server's part once. It builds a small in-memory database (two
 * parts with an EBOM connection), then calls each job of the five JPOs as the server calls it and
 * prints what each job returns, throws or posts.
 */
import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class HostExample {

	public static void main(String[] args) throws Exception {
		Context context = new Context("Engineer");
		String part1 = context.add("type", "Part", "name", "P-100", "revision", "A", "policy", "EC Part", "current", "IN_WORK");
		String part2 = context.add("type", "Part", "name", "P-200", "revision", "A", "policy", "EC Part", "current", "IN_WORK");
		String ebom = context.add("type", "EBOM", "from", part1, "to", part2, "attribute[Quantity]", "2", "attribute[isVPMVisible]", "TRUE");

		Hashtable<String, Object> syncArgs = new Hashtable<>();
		syncArgs.put("ROOTID", part1);
		syncArgs.put("SYNC_DEPTH", "2");
		syncArgs.put("SYNC_AND_TRANSFER", "Yes");
		show("Sync parts to VPLM", VPLMIntegSyncWithVPLM_mxJPO.execute(context, JPO.packArgs(syncArgs)));
		show("Sync parts to VPLM from ODT", VPLMIntegSyncWithVPLM_mxJPO.executeFromODT(context, part1, "2", "", "Yes"));
		VPLMIntegSyncWithVPLM_mxJPO.executeFromODT(context, part1, "2", "", "Yes", "HostExample.xml", "true");
		show("ODT sync with XML report", new String(Files.readAllBytes(Paths.get(System.getenv("ADL_ODT_TMP") + System.getenv("ADL_ODT_SLASH") + "HostExample.xml"))));

		String reference1 = context.connections("Part Specification", part1, null).get(0).get("to");
		Hashtable<String, Object> backArgs = new Hashtable<>();
		backArgs.put("IDLIST", Arrays.asList(reference1));
		backArgs.put("SYNC_AND_TRANSFER", "No");
		show("Sync VPLM to parts", new VPLMIntegSyncWithMatrix_mxJPO().mxMain(context, JPO.packArgs(backArgs)));
		show("Sync VPLM to parts, three arguments", new VPLMIntegSyncWithMatrix_mxJPO().mxMain(context, new String[] { reference1, "", "SYNC_DEPTH=1&SYNC_AND_TRANSFER=No" }));
		show("Sync VPLM to parts from ODT", VPLMIntegSyncWithMatrix_mxJPO.executeFromODT(context, "PLMIDv2(" + reference1 + ",PLMCoreReference)", "2", "", "No"));

		Map<String, Object> requestMap = new HashMap<>();
		requestMap.put("objectId", part1);
		Map<String, Object> fieldArgs = new HashMap<>();
		fieldArgs.put("requestMap", requestMap);
		show("VPLM-controlled field of P-100", VPLMIntegFieldValues_mxJPO.getAttrVPMControlledValue(context, JPO.packArgs(fieldArgs)));

		context.setEnv("RELID", ebom);
		context.setEnv("FROMOBJECTID", part1);
		context.setEnv("EVENT", "Delete");
		show("EBOM structure check", trigger(context, VPLMIntegEBOMAttrModifCheckTrigger_mxJPO::mxMain));
		context.setEnv("EVENT", "ModifyAttribute");
		context.setEnv("ATTRNAME", "Quantity");
		context.setEnv("NEWATTRVALUE", "3");
		show("EBOM attribute check", trigger(context, VPLMIntegEBOMAttrModifCheckTrigger_mxJPO::verifyAttributeModification));

		context.setEnv("EVENT", "Create");
		VPLMIntegEBOMAttrModifCheckTrigger_mxJPO action = new VPLMIntegEBOMAttrModifCheckTrigger_mxJPO();
		action.setVPMVisible(context, new String[0]);
		show("EBOM isVPMVisible action", "status " + action.setIsVPMVisible(context, new String[0]) + ", isVPMVisible " + context.row(ebom).get("attribute[isVPMVisible]"));
		context.setEnv("TOOBJECTID", part2);
		show("EBOM create check", "status " + VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.checkProductType(context, new String[0]));

		show("ECO release of P-100", "status " + new VPLMIntegReviseAndSyncForECORelease_mxJPO().mxMain(context, new String[] { part1 }));
		show("ECO release of P-200 from ODT", "status " + new VPLMIntegReviseAndSyncForECORelease_mxJPO().executeFromODT(context, "PLMIDv2(" + part2 + ",Part)"));
		for (Map<String, String> specification : context.connections("Part Specification", null, null)) {
			VPLMBusObject reference = new VPLMBusObject(context, specification.get("to"));
			System.out.println(new VPLMBusObject(context, specification.get("from")) + " -> " + reference + " " + reference.getSelectableValue("current"));
		}
	}

	/** A method of the EBOM trigger, with the instance it runs on. */
	private interface TriggerMethod {
		int run(VPLMIntegEBOMAttrModifCheckTrigger_mxJPO aTrigger, Context context, String[] args) throws VPLMIntegException;
	}

	/** Runs a trigger method on a new instance; a denial is its result, with the errors posted on the context. */
	private static String trigger(Context context, TriggerMethod aMethod) {
		try {
			return "status " + aMethod.run(new VPLMIntegEBOMAttrModifCheckTrigger_mxJPO(), context, new String[0]);
		} catch (VPLMIntegException e) {
			String denial = "denied: " + e.getMessage() + "; posted: " + context.getErrors();
			context.getErrors().clear();
			return denial;
		}
	}

	private static void show(String aJob, Object aResult) {
		System.out.println("== " + aJob + "\n" + aResult);
	}
}
