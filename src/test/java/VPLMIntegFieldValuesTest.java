/*
 * Checks the value that the VPM-controlled field reads for a part. It is TRUE after a sync with
 * transfer, FALSE for a clone sharing its source's reference, and empty for a part with no
 * reference.
 */
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import matrix.db.JPO;

import org.junit.Test;

public class VPLMIntegFieldValuesTest {

	private final TestHost host = new TestHost();

	/**
	 * Nests objectId inside a requestMap entry, which is the argument shape
	 * getAttrVPMControlledValue gets here, then packs it with JPO.packArgs.
	 */
	private String field(String aObjectId) throws Exception {
		Map<String, Object> requestMap = new HashMap<>();
		requestMap.put("objectId", aObjectId);
		Map<String, Object> args = new HashMap<>();
		args.put("requestMap", requestMap);
		return VPLMIntegFieldValues_mxJPO.getAttrVPMControlledValue(host.context, JPO.packArgs(args));
	}

	@Test
	public void synchronizedPartReadsTrue() throws Exception {
		host.synced("Yes");
		assertEquals("TRUE", field(host.part1));
	}

	@Test
	public void cloneSharingItsSourceReferenceReadsFalseAndPartWithoutReferenceEmpty() throws Exception {
		host.synced("Yes");
		String clone = host.context.add("type", "Part", "name", "P-101", "revision", "A");
		host.context.add("type", "Source Clone", "from", clone, "to", host.part1);
		host.context.add("type", "Part Specification", "from", clone, "to", host.reference(host.part1));
		assertEquals("FALSE", field(clone));
		assertEquals("", field(host.context.add("type", "Part", "name", "P-300", "revision", "A")));
	}
}
