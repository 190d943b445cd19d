/*
 * Trigger entry points that check changes to a part-structure relationship and either let them
 * pass or refuse them. Each instance entry point reads the event's environment variables through
 * initEvent and then initVariables, with the super-user context pushed, into instance fields. It
 * then runs checks against the sync parameters "VPLMInteg-SynchParameters". A refusal raises an
 * MQL error with the message, sets _status to 1 and throws. setVPMVisible writes FALSE to the
 * relationship's isVPMVisible attribute instead of checking, while checkProductType and its
 * helpers are static and read the environment variables themselves.
 */
import com.dassault_systemes.vplmintegration.VPLMIntegSynchronizerObject;
import com.dassault_systemes.vplmintegration.adapter.relationship.VPLMIntegRelationshipSyncAdapter;
import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusConnection;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusObject;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.vplmintegration.util.MatrixUtil;
import com.matrixone.vplmintegration.util.VPLMIntegChangeUtil;
import com.matrixone.vplmintegration.util.VPLMIntegParamObject;
import com.matrixone.vplmintegration.util.VPLMIntegSessionUtils;
import com.matrixone.vplmintegration.util.VPLMIntegTraceUtil;
import com.matrixone.vplmintegration.util.VPLMxIntegrationUtilities;
import com.matrixone.vplmintegration.util.VPMUtil;
import com.matrixone.vplmintegrationitf.util.IRPCNaming;
import com.matrixone.vplmintegrationitf.util.VPLMIntegrationEnvVariable;
import com.matrixone.vplmintegrationitf.util.VPLMIntegrationReporter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMIntegEBOMAttrModifCheckTrigger_mxJPO {

	// all info will be extacted from env variables
	private String  _sFromObjectId;
	/**
	 * Attribute name and new value, filled by initVariables from ATTRNAME and NEWATTRVALUE; only
	 * the attribute-modification path reads them.
	 */
	private String  _sAttrName;
	private String  _sNewAttrValue;
	private String  _sEventName;
	/**
	 * Both stay null when FROMOBJECTID or RELID is null, because initVariables only builds them
	 * for non-null ids.
	 */
	private VPLMBusObject _fromBO = null;
	private VPLMBusConnection _rel = null;
	/**
	 * 0 lets the event pass; set to 1 just before a refusal is thrown and never reset, so a later
	 * call on the same instance also returns 1.
	 */
	private int     _status=0;
    /**
     * Used only to fill the refusal message; it keeps 1 unless
     * checkNewQuantityForPhantomMultiplier finds a quantity that is not a multiple.
     */
    private int _phantomMultiplier = 1;
    /**
     * Copy of the relationship's isVPMVisible attribute taken in initVariables; null when RELID
     * was absent, and set to "FALSE" by setVPMVisible when it writes the attribute.
     */
    private String _isRelVPMVisible = null;

	

    /**
     * Compared case-insensitively with the EVENT variable, so "modifyattribute" also matches.
     */
    private static final String MODIFY_ATTRIBUTE = "ModifyAttribute";
	private static final String CREATE = "Create";

	// constructor
	public VPLMIntegEBOMAttrModifCheckTrigger_mxJPO () {
	}

	/**
	 * Loads the relationship, from-object and attribute data for the current event; callers run
	 * initEvent first so they can pick a path before loading objects.
	 */
	private void initVariables (Context context) throws VPLMIntegException
	{
		VPLMIntegTraceUtil.trace(context,">> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.initVariables");
		//
		// get relation Id, from Object Id, attribute name and new attribute value from env variables associated to the event
		//
		VPLMIntegSessionUtils.pushContextSuperUser(context);
		try {
			// The relationship id is kept only as the _rel connection object built below, not as a
			// field.
			String sRelId=MqlUtil.mqlCommand(context, "get env $1;", new String[] { "RELID"});
			_sFromObjectId=MqlUtil.mqlCommand(context, "get env $1;", new String[] { "FROMOBJECTID"});
			_sAttrName=MqlUtil.mqlCommand(context, "get env $1;", new String[] { "ATTRNAME"});
			_sNewAttrValue=MqlUtil.mqlCommand(context, "get env $1;", new String[] { "NEWATTRVALUE"}); 
			VPLMIntegTraceUtil.trace(context,"Rel ID = " + sRelId + 
					"From-Object ID = " + _sFromObjectId + "Attribute name = " + _sAttrName + "Attribute's new value = " + _sNewAttrValue);
	
			if (null != _sFromObjectId) {
				_fromBO = new VPLMBusObject(context, _sFromObjectId);
				VPLMIntegTraceUtil.trace(context,"From-Object = " + _fromBO.toString());
			}
			
			if(null!=sRelId){
				_rel = new VPLMBusConnection(context,sRelId);
				// Read here, before any check, so mxMain tests the value the relationship had when
				// the trigger started.
				_isRelVPMVisible = _rel.getAttributeValue("isVPMVisible");
			}
			
		}catch (FrameworkException e) {
			throw new VPLMIntegException(e);
		} finally {
			VPLMIntegSessionUtils.popContext(context);
			VPLMIntegTraceUtil.trace(context,"<< VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.initVariables");
		}
	}
	
	/**
	 * Reads only EVENT, under the same push/pop of the super-user context as initVariables, so
	 * entry points can branch on the event type cheaply.
	 */
	private void initEvent (Context context) throws VPLMIntegException
	{
		VPLMIntegTraceUtil.trace(context,">> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.init");
		VPLMIntegSessionUtils.pushContextSuperUser(context);
		try {		
			//
			// get event type from env variable
			//
			_sEventName=MqlUtil.mqlCommand(context, "get env $1;", new String[] { "EVENT"});  
			VPLMIntegTraceUtil.trace(context,"Event Name = " + _sEventName);
			
		}catch (FrameworkException e) {	
			throw new VPLMIntegException(e);	 
		} finally {
			VPLMIntegSessionUtils.popContext(context);
		}
		
		VPLMIntegTraceUtil.trace(context,"<< VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.init");
	}
	
	/**
	 * Returns true only when the custom data BOM_GO_TO_PRODUCTION equals "true" ignoring case;
	 * "TRUE" gives true, while "yes" or a missing entry gives false.
	 */
	private static boolean isCommandGoToProduction(Context context) { 
		VPLMIntegTraceUtil.trace(context, ">> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.isCommandGoToProduction"); 
		boolean isGoToProd = false;		
		String bomGoToProd = context.getCustomData("BOM_GO_TO_PRODUCTION");
		if(null != bomGoToProd) {
			isGoToProd = Boolean.TRUE.toString().equalsIgnoreCase(bomGoToProd); 
		}		
		
		VPLMIntegTraceUtil.trace(context, "isCommandGoToProduction = "+isGoToProd); 
		VPLMIntegTraceUtil.trace(context, "<< VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.isCommandGoToProduction"); 
		return isGoToProd;
	}

	
	/**
	 * aEvent must be non-null, since equalsIgnoreCase is called on it.
	 */
	private static boolean isEventModifyAttribute(String aEvent) {
		return aEvent.equalsIgnoreCase(MODIFY_ATTRIBUTE);
	}
	
	/**
	 * Passes the message as a parameter of the MQL error command so it reaches the user; every
	 * caller throws right after, which stops the trigger.
	 */
	private static void showErrorMsg(Context context,String aMessage) throws VPLMIntegException{	 
		try{
			MqlUtil.mqlCommand(context, "error $1", new String[] { aMessage });
		} catch (FrameworkException e) {
			throw new VPLMIntegException(e);
		}	 
	}
	
	//
	// Method used to check a modification of an EBOM relationship (events other than attribute modification)
	//
	public int mxMain(Context context, String[] args) throws VPLMIntegException
	{
		VPLMIntegTraceUtil.trace(context, ">> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.mxMain");
		
		
		// Skip the check under an active change, in the sync application context or on "go to production"
		if ((null == VPLMIntegChangeUtil.getActiveChangeOnContext(context))
				&& !VPLMIntegSessionUtils.isContextApplicationVPLMSYNC(context)
				&& !isCommandGoToProduction(context)
				) {
			// The event is read first so that ModifyAttribute events skip the checks and return 0
			// here; verifyAttributeModification handles them.
			initEvent(context);
			
			if (!isEventModifyAttribute(_sEventName)) {
				initVariables(context);
				//PUE ECO sync case
				if (!VPMUtil.isPartConfiguredWithPUEECOSyncEnv(context,_fromBO)) {
					// Checks go on only when the trigger must run for this relationship and
					// from-object and the from-object is not under change control.
					if (MatrixUtil.isEBOMTriggerNeedToBeExecuted(context, _rel, _fromBO) && !VPLMIntegChangeUtil.isChangeControl(context, _fromBO)) {
						String sErrorMsg;

						VPLMIntegParamObject paramObj = VPLMIntegParamObject.getInstance(context, "VPLMInteg-SynchParameters","vplm");
				    	// Forbid the modification if the relationship is VPM-controlled
						
						if(VPMUtil.isVPMControlledConnection(context, paramObj, _rel)) {
							// The message is built from the event name and the relationship's
							// foreside object.
							sErrorMsg = VPLMIntegrationReporter.getMessage(context, "emxVPLMSynchroStringResource", "emxVPLMSynchro.Error.isDesignControlledConnection",new Object[] {_sEventName, _rel.getForesideObject()});
							
							VPLMIntegTraceUtil.trace(context, "[ERROR]" + sErrorMsg);
							showErrorMsg(context,sErrorMsg);
							_status = 1;
							throw new VPLMIntegException(sErrorMsg);
							
						}else{
						    //Check if the relationship's isVPMVisible is true and
						    //check if the connected object access is updated to PLM And if so not allow the structure update.
							if( _isRelVPMVisible.equalsIgnoreCase(Boolean.TRUE.toString())){
								
								// The backside object is the one whose product access is checked;
								// isAllowedModifyOnProduct writes its message into strBuffer when
								// it refuses.
								VPLMBusObject connectedObject = _rel.getBacksideObject();
								
								StringBuffer strBuffer = new StringBuffer();
								
								if(!isAllowedModifyOnProduct(context, connectedObject, paramObj, strBuffer)){
									_status = 1;
									showErrorMsg(context,strBuffer.toString());
									throw new VPLMIntegException(strBuffer.toString());
								}
							}
						}
					}
				}
			}
		}
		VPLMIntegTraceUtil.trace(context, "VPLMIntegEBOMAttrModifCheckTrigger.mxMain _status: " + _status);	
		VPLMIntegTraceUtil.trace(context,"<< VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.mxMain");

		// Returns 0 whenever a guard skips the checks; refusals leave by exception, not by this
		// return.
		return _status;
	}

	/**
	 * Unlike mxMain, this path has no active-change guard and runs only for ModifyAttribute
	 * events.
	 */
	public int verifyAttributeModification(Context context, String[] args) throws VPLMIntegException {

		VPLMIntegTraceUtil.trace(context, ">> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.verifyAttributeModification");

		// Skip the check in the sync application context or on "go to production"
		if (!VPLMIntegSessionUtils.isContextApplicationVPLMSYNC(context)
				&& !isCommandGoToProduction(context)
			){

			initEvent(context);
			if (isEventModifyAttribute(_sEventName)) {
				initVariables(context);
				//PUE ECO sync case
				if (!VPMUtil.isPartConfiguredWithPUEECOSyncEnv(context,_fromBO)) {

					VPLMIntegParamObject paramObj = VPLMIntegParamObject.getInstance(context, "VPLMInteg-SynchParameters","vplm");
					// Uses the part-level trigger test with the sync parameters, where mxMain uses
					// the relationship-level test.
					if (MatrixUtil.isPartTriggerNeedToBeExecuted(context, _fromBO, paramObj) && !VPLMIntegChangeUtil.isChangeControl(context, _fromBO)) {

						StringBuffer strBuffer = new StringBuffer();
						// On refusal the buffer already holds the message chosen by
						// toDenyAttribModification.
						if (toDenyAttribModification(context,paramObj,strBuffer)) {

							String errorMessage =strBuffer.toString();
							showErrorMsg(context, errorMessage);
							_status = 1;
							throw new VPLMIntegException(errorMessage);
						}

					}
				}

			} 
		}
		VPLMIntegTraceUtil.trace(context, "VPLMIntegEBOMAttrModifCheckTrigger.verifyAttributeModification _status: " + _status);
		VPLMIntegTraceUtil.trace(context,"<< VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.verifyAttributeModification");
		return _status;
	}

	/**
	 * This method is called when the relationship or one of the attribute has been modified
	 * @param context - the eMatrix <code>Context</code> object
	 * @param aParamObj object representing VPLMIntegParamObject
	 * @param strBuffer receives the error message
	 * @return true if the modification must be denied
	 * @throws VPLMIntegException
	 */
	private boolean toDenyAttribModification(Context context,VPLMIntegParamObject aParamObj,StringBuffer strBuffer ) throws VPLMIntegException {
		
		VPLMIntegTraceUtil.trace(context, ">> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.toDenyAttribModification");
		boolean denyAttribModification = false;
		// When FROMOBJECTID was absent the relationship's backside stands in, so _rel must be set
		// on this path.
		VPLMBusObject fromBO = _fromBO;
		if(null == _fromBO) {
			fromBO = _rel.getBacksideObject();
		}
		VPLMIntegTraceUtil.trace(context,"From-BO = " + fromBO.toString());
		
		String customizedMsgTxt = null;
		// Checks run in order and the first match decides: isVPMVisible on a local object, then,
		// for a mapped attribute, VPM control, the phantom quantity rule and the access rules.
		if( _sAttrName.equals("isVPMVisible") && MatrixUtil.isENOLocalObject(context, fromBO, _rel) ){
			customizedMsgTxt = VPLMIntegrationReporter.getMessage(context,"emxVPLMSynchroStringResource","emxVPLMSynchro.Error.isConnectionToLocalPart", new Object[] {_sAttrName, _rel.getForesideObject()});

		}else if( VPLMxIntegrationUtilities.isMappedRelAttributeModified(context, aParamObj, _rel, _sEventName, _sAttrName) ){

			if(VPMUtil.isVPMControlledConnection(context, aParamObj, _rel)){
				//! mapped relationship is VPLM-controlled
				//! User can't modify it in ENOVIA
				customizedMsgTxt = VPLMIntegrationReporter.getMessage(context,"emxVPLMSynchroStringResource","emxVPLMSynchro.Error.isVPLMControlledConnection", new Object[] {_sAttrName, _rel.getForesideObject()});

			}else if( !checkNewQuantityForPhantomMultiplier(context,aParamObj)){
				// Error if new value of quantity doesn't match Phantom Multiplier value of immediate parent in VPM
				customizedMsgTxt = VPLMIntegrationReporter.getMessage(context,"emxVPLMSynchroStringResource","emxVPLMSynchro.Error.QuantityShouldBeOfPhantomMultiplier", new Object[] {_rel.getForesideObject(), String.valueOf(_phantomMultiplier)});
			
			}else if(VPLMIntegrationEnvVariable.isEnforceCheckAccessRulesOnMappedObject(context)) {
				// The access-rule path writes its own message into strBuffer and leaves
				// customizedMsgTxt null, so the message is not appended twice.
				denyAttribModification = !isAllowedModifyOnProduct(context,_rel.getBacksideObject(), aParamObj, strBuffer);
			}
		}
		
		// Any message chosen above marks the change as refused.
		if(null != customizedMsgTxt) {
			denyAttribModification = true;
			strBuffer.append(customizedMsgTxt);
		}
		VPLMIntegTraceUtil.trace(context, "denyAttribModification = "+denyAttribModification);
		VPLMIntegTraceUtil.trace(context, "<< VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.toDenyAttribModification");
		return denyAttribModification;
	}
	
	/**
	 * Returns false only when Quantity gets a non-empty new value, a mapping relation exists, an
	 * outgoing mapped connection exists, its backside is phantom, and the truncated quantity is
	 * not a multiple of the multiplier; every other case returns true.
	 */
	private boolean checkNewQuantityForPhantomMultiplier( Context context, VPLMIntegParamObject aParamObj) throws VPLMIntegException{
		VPLMIntegTraceUtil.trace(context, ">> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.checkNewQuantityForPhantomMultiplier");
		boolean isQuantityPhantomMultipler = true;
		
		if( _sAttrName.equals(DomainConstants.ATTRIBUTE_QUANTITY) && null != _sNewAttrValue && ! _sNewAttrValue.isEmpty()){
			String  mappingRelType = aParamObj.getMappingRelationForRel(context,_rel.getBasicTypeName(),true);
			if(null!=mappingRelType && !mappingRelType.isEmpty()){
				Map<?, ?> outMap = _rel.getOutgoingRelatedConnections(mappingRelType, null, null, null);
				Set<?> conSet = outMap.keySet();
				if(!conSet.isEmpty()){
					// Only the first connection in the key set is examined.
					VPLMBusConnection vplmRel = (VPLMBusConnection)conSet.iterator().next();
					VPLMBusObject enoPartImm = vplmRel.getBacksideObject();
					VPLMBusObject enoPart = vplmRel.getForesideObject();
					if(VPLMIntegSynchronizerObject.isPhantomInVPLM(enoPartImm)){
						VPLMIntegTraceUtil.trace(context, "Immediate Parent in VPM = " + enoPartImm + " is Phantom. Checking new quantity value.");
						
						VPLMBusObject partBO = VPLMxIntegrationUtilities.getMappedObjectBO(context, _fromBO);
						int phantomMultiplier = VPLMIntegRelationshipSyncAdapter.getPhantomMultiplier(context, aParamObj,partBO, vplmRel, enoPart, null);

						// intValue drops the fraction, so "7.9" becomes 7; with a multiplier of 3,
						// 7 % 3 = 1 refuses and stores 3 for the message, while "6" gives 0 and
						// passes.
						int quantityVal =(Double.valueOf(_sNewAttrValue)).intValue();
						if(quantityVal % phantomMultiplier  != 0){
							_phantomMultiplier = phantomMultiplier;
							isQuantityPhantomMultipler = false;		 
						}
					}
				}
			}
		}
		VPLMIntegTraceUtil.trace(context, "<< VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.checkNewQuantityForPhantomMultiplier");
		return isQuantityPhantomMultipler;
	}
	
	/**
	 * Runs initEvent and initVariables for any event, with no event-type filter, and changes the
	 * relationship's isVPMVisible attribute instead of refusing.
	 */
	public int setVPMVisible(Context context, String[] args) throws VPLMIntegException
	{
		VPLMIntegTraceUtil.trace(context,">> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.setVPMVisible");

		try{

		// Skip in the sync application context or on "go to production"
		if (!VPLMIntegSessionUtils.isContextApplicationVPLMSYNC(context)
				&&  !isCommandGoToProduction(context)
			) {

			initEvent(context);
			initVariables(context);

			// Needs a relationship id and skips parts set up for PUE ECO sync.
			if( null != _rel && !VPMUtil.isPartConfiguredWithPUEECOSyncEnv(context,_fromBO) ){
				VPLMIntegParamObject paramObj = VPLMIntegParamObject.getInstance(context, "VPLMInteg-SynchParameters","vplm");	

				if (MatrixUtil.isPartTriggerNeedToBeExecuted(context, _fromBO, paramObj) && !VPLMIntegChangeUtil.isChangeControl(context, _fromBO)){

					//Get the navigation relationship for the part type
					String sNavigationPart = paramObj.getNavigationRelation(context,_fromBO.getBasicTypeName()) ;

					// Acts only when the relationship matches the navigation relation set for the
					// from-object's type.
					if (_rel.matchWithTypes(sNavigationPart)){
						// Get the source clone chain of the part
						List<VPLMBusObject> lpartSrclst = MatrixUtil.getSourceCloneChainObjects(_fromBO);
						// Get the mapped object and its mapped relationship name
						VPLMBusObject partBO = VPLMxIntegrationUtilities.getMappedObjectBO(context, _fromBO);
						String connectionName = (String)paramObj.getMappedTypeRelationAndPolicyInfo(context, true, _fromBO, null,null).get("RELATIONSHIP_NAME");

						// Writes only when the from-object is VPM-controlled and no farthest
						// duplicate is found along its source clone chain for the mapped
						// relationship.
						if(VPMUtil.isVPMControlledObject(context,_fromBO) && null == MatrixUtil.findFarthestDuplicate(context, lpartSrclst, partBO, connectionName)){
							// IS_IN_SYNC is present only while the attribute is written; the
							// finally removes it even if the write throws.
							context.setCustomData("IS_IN_SYNC","true");
							_isRelVPMVisible = Boolean.FALSE.toString().toUpperCase();
							try {
								_rel.setAttributeValue("isVPMVisible", _isRelVPMVisible);
							} finally {
								context.removeFromCustomData("IS_IN_SYNC");
							}
						}

					}
				}
			}
		}

		VPLMIntegTraceUtil.trace(context, "VPLMIntegEBOMAttrModifCheckTrigger.setVPMVisible _status: " + _status);
		VPLMIntegTraceUtil.trace(context,"<< VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.setVPMVisible");
		}catch (MatrixException e){
			throw new VPLMIntegException(e);
		}

		return _status;
	}
	
	
	//
	// Method used to return the trigger status
	//
	public int setIsVPMVisible(Context context, String[] args) throws VPLMIntegException
	{
		VPLMIntegTraceUtil.trace(context, ">> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.setIsVPMVisible");
		
		//return status will always be 0 if test
		int status = 0;
		// Returns 0 in action-trigger unit-test mode; otherwise it returns _status, which only
		// another method on this instance could have set.
		boolean isTest = VPLMIntegrationEnvVariable.isJPOunitTestModeActiveForActionTrigger(context);
		if (!isTest){
			status = _status;
		}
		
		VPLMIntegTraceUtil.trace(context, "<< VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.setIsVPMVisible");
		return status;
	}

	//
	// Method used to check that the from business object has the product type or not.
	//
	public static int checkProductType(Context context,String[] args) throws VPLMIntegException, FrameworkException{
		VPLMIntegTraceUtil.trace(context, ">> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.checkProductType");
		
		int sStatus = 0;
		//return sStatus will always be 0 if test
		boolean isTest = VPLMIntegrationEnvVariable.isJPOunitTestModeActiveForCheckTrigger(context);
		// Being static, it reads EVENT itself and, unlike initEvent, does not push the super-user
		// context first.
		String  sEventName = MqlUtil.mqlCommand(context, "get env $1;", new String[] { "EVENT"});
		
		// Checks run only for Create events outside check-trigger test mode; EVENT must be
		// non-null on this path.
		if( ! isTest && sEventName.equalsIgnoreCase(CREATE)){
			if (!VPLMIntegSessionUtils.isContextApplicationVPLMSYNC(context)) {

				String sFromObjectId=MqlUtil.mqlCommand(context, "get env $1;", new String[] { "FROMOBJECTID"});
				VPLMBusObject fromBO = new VPLMBusObject (context,sFromObjectId);
				VPLMIntegParamObject paramObj = VPLMIntegParamObject.getInstance(context, "VPLMInteg-SynchParameters","vplm"); 
				// The 3DPart check runs only when the part trigger must run; the hybrid-sync check
				// runs whenever the status is still 0.
				if( MatrixUtil.isPartTriggerNeedToBeExecuted(context, fromBO, paramObj)){
					sStatus = checkFor3DPart(context, paramObj, sEventName, fromBO);
				}
				if(sStatus == 0) 
				{
					sStatus = checkForHybridSync(context, sEventName, fromBO);
				}
			} 
			VPLMIntegTraceUtil.trace(context, "VPLMIntegEBOMAttrModifCheckTrigger.checkProductType sStatus: " + sStatus);
		}
		VPLMIntegTraceUtil.trace(context, "<< VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.checkProductType");
		return sStatus;
	}
	
	/**
	 * Refuses when the from-object has an outgoing mapped relationship to an object of the mapped
	 * type whose usage attribute is '3DPart'; the message names the part by name and revision.
	 */
	private static int checkFor3DPart(
			Context context,
			VPLMIntegParamObject paramObj, 
			String sEventName, 
			VPLMBusObject fromBO) throws VPLMIntegException, FrameworkException {
		
		VPLMIntegTraceUtil.trace(context,">> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.checkFor3DPart");
		int sStatus = 0;
		
		// Relationship and type names come from the mapping for the from-object; the where clause
		// below narrows the match to 3DPart usage.
		Map <?, ?> mpMappingInfo = paramObj.getMappedTypeRelationAndPolicyInfo(context, true, fromBO, null,null);
		String sRelationship = (String) mpMappingInfo.get("RELATIONSHIP_NAME");
		String sVPLMType = (String) mpMappingInfo.get("TYPE_NAME");
		String sWhere = "attribute[" + IRPCNaming.ATTRIB_PLMENTITY_V_USAGE + "] == '3DPart'";
		Map<?, ?> moList = fromBO.getOutgoingRelatedObjects(sRelationship, null, sVPLMType, sWhere);
		if (!moList.keySet().isEmpty()) {
				String sErrorMsg = VPLMIntegrationReporter.getMessage(context,"emxVPLMSynchroStringResource","emxVPLMSynchro.Error.3DPartMod", new Object[] {sEventName, fromBO.getSelectableValue("name")+ " "+fromBO.getSelectableValue("revision")}); 
				final int STATUS_FAIL = 1;
				// The status is set but the throw follows, so whenever the method returns normally
				// it returns 0.
				sStatus=STATUS_FAIL;
				throw new VPLMIntegException(sErrorMsg);
		}
		
		VPLMIntegTraceUtil.trace(context,"<< VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.checkFor3DPart");
		return sStatus;
	}
	
	private static int checkForHybridSync(
			Context context, 
			String sEventName,
			VPLMBusObject fromBO
			) throws VPLMIntegException {

		VPLMIntegTraceUtil.trace(context,">> VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.checkForHybridSync");
		int sStatus = 0;
		try {
			// Deny when the from object has a connected DEC object and the to object is mapped
			if (null != MatrixUtil.getConnectedDECObject(context, fromBO)) {
				String sToObjectId=MqlUtil.mqlCommand(context, "get env $1;", new String[] { "TOOBJECTID"});
				VPLMBusObject toBO = new VPLMBusObject (context,sToObjectId);
				VPLMBusObject mappedToBO = VPLMxIntegrationUtilities.getMappedObjectBO(context, toBO);
				// A mapped object on the to side refuses the change; without one the status stays
				// 0.
				if(null != mappedToBO){
					String sErrorMsg = VPLMIntegrationReporter.getMessage(context,"emxVPLMSynchroStringResource","emxVPLMSynchro.Error.HybridSyncCheck", new Object[] {sEventName, toBO, fromBO} );
					final int STATUS_FAIL=1;
					sStatus=STATUS_FAIL;
					throw new VPLMIntegException(sErrorMsg);
				}		
			}
		} catch (FrameworkException e) {
			throw new VPLMIntegException(e);
		}
		
		VPLMIntegTraceUtil.trace(context,"<< VPLMIntegEBOMAttrModifCheckTrigger_mxJPO.checkForHybridSync");
		return sStatus;
	}
	
	
	/**
	* This method is used to check access right on connected product object when modifying the relation/structure
	* @param context - the eMatrix <code>Context</code> object
	* @param connectedBus representing the object for which the modification is done 
	* @param aParamObj
	* @param buffer receives the error message
	* @return boolean value   
	* @throws VPLMIntegException
	*/
	private static boolean isAllowedModifyOnProduct(Context context,VPLMBusObject connectedBus, VPLMIntegParamObject aParamObj, StringBuffer buffer) throws VPLMIntegException {
		VPLMIntegTraceUtil.trace(context,">>VPLMIntegEBOMAttrModifCheckTrigger.isAllowedModifyOnProduct");
		boolean isAllowed = true;
		// When access-rule enforcement is off this returns true without any query.
		if(VPLMIntegrationEnvVariable.isEnforceCheckAccessRulesOnMappedObject(context)) {
			String enorelType = aParamObj.getMappingRelationForBus(context, connectedBus.getBasicTypeName());
			// Only the first related object of type PLMCoreReference found through the mapping
			// relation is checked; none found means allowed.
			Map<?, ?> cloneObjectList = connectedBus.getOutgoingRelatedObjects(enorelType, null, IRPCNaming.TYPE_PLMCOREREFERENCE, null);
			Set<?> cloneObjectSet =    cloneObjectList.keySet();
			if(!cloneObjectSet.isEmpty()){
				VPLMBusObject enoPartImm = (VPLMBusObject)cloneObjectSet.iterator().next();
				// A mapped-product access status of 1 refuses and adds a message to the buffer;
				// any other value allows.
				if(1 == MatrixUtil.getMappedProductAccessStatus(context, connectedBus, enoPartImm, aParamObj)){
					String errorMsg = VPLMIntegrationReporter.getMessage(context, "emxVPLMSynchroStringResource","emxVPLMSynchro.Failed.PLM_SecurityDenied", new Object[] {cloneObjectSet.iterator().next()});
					buffer.append(errorMsg);
					isAllowed = false;
				}
			}
			VPLMIntegTraceUtil.trace(context,">>VPLMIntegEBOMAttrModifCheckTrigger.isAllowedModifyOnProduct");
		}
		return isAllowed;
	}
}
