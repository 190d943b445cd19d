import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusObject;
import com.matrixone.vplmintegration.util.MatrixUtil;
import com.matrixone.vplmintegration.util.VPLMxIntegrationUtilities;
import com.matrixone.vplmintegrationitf.util.IRPCNaming;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

/** 
 * Class used to compute field values of the mapped VPLM-controlled attribute
 * 
 */
public class VPLMIntegFieldValues_mxJPO {

/**
 * Class Constructor.
 */
public VPLMIntegFieldValues_mxJPO () {
	}
/**
 * Method used to return the attribute VPLMControlled of the mapped part.
 * If true and the part is cloned it is returned as FALSE.
 * 
 * @param context - the eMatrix <code>Context</code> object
 * @param args - Should contain HashMap
 * @return the attribute value, or an empty string
 * @throws VPLMIntegException
 * 
 */
@SuppressWarnings({ "rawtypes" })
public static String getAttrVPMControlledValue (Context context,String[] args) throws VPLMIntegException {

	// Retrieve HashMap
	Map<?, ?> mpArgs;
	try {
		mpArgs = (Map)JPO.unpackArgs(args);
	} catch (Exception e) {
		throw new VPLMIntegException(e);
	} 		

	// The object id is read from the nested "requestMap" entry of the unpacked arguments.
	String sFromId = (String) ((Map<?, ?>) mpArgs.get("requestMap")).get("objectId");
	// Stays empty when there is no mapped object or its VPLM-controlled attribute is null.
	String sValue = "";

	VPLMBusObject fromBO = new VPLMBusObject(context,sFromId);
	VPLMBusObject partBO = VPLMxIntegrationUtilities.getMappedObjectBO(context, fromBO);

	if(null != partBO) {
		String  sVPMControlledPartValue = partBO.getAttributeValue(IRPCNaming.ATTRIB_PLMREF_V_ISVPLMCONTROLLED);
        List<VPLMBusObject> lpartSrclst = MatrixUtil.getSourceCloneChainObjects(fromBO);
		if (null != sVPMControlledPartValue)	{
			// parseBoolean accepts "true" in any case; a cloned part with a farthest duplicate
			// reports "FALSE".
			if(Boolean.parseBoolean(sVPMControlledPartValue) && null != MatrixUtil.findFarthestDuplicate(context, lpartSrclst, partBO, "Part Specification")) {
				sVPMControlledPartValue = Boolean.FALSE.toString().toUpperCase();
			}
			sValue = sVPMControlledPartValue;
		}
	}
	return sValue;
}
}
