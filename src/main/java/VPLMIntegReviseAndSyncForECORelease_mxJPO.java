import com.dassault_systemes.vplm.modeler.PLMCoreModelerSession;
import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusObject;
import com.dassault_systemes.vplmintegration.util.session.VPLMIntegCollaborationSession;
import com.matrixone.vplmintegration.engine.VPLMIntegSynchronizeEngine;
import com.matrixone.vplmintegration.engine.VPLMIntegSynchronizeEngineFactory;
import com.matrixone.vplmintegration.modeler.PLMxIntegUtilityModeler;
import com.matrixone.vplmintegration.util.VPLMIntegParamObject;
import com.matrixone.vplmintegration.util.VPLMIntegSessionUtils;
import com.matrixone.vplmintegration.util.VPLMIntegTraceUtil;
import com.matrixone.vplmintegration.util.VPLMxIntegrationUtilities;
import com.matrixone.vplmintegration.util.VPMUtil;
import com.matrixone.vplmintegrationitf.util.VPLMIntegrationReporter;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

/**
 * JPO class used to create a revision of the object on
 * which the ECO will perform a Promote Operation.
 **/
public class VPLMIntegReviseAndSyncForECORelease_mxJPO {

    /**
     * Context the JPO was invoked with; init stores it and every later step in the run uses it.
     */
    Context m_context = null;
    PLMCoreModelerSession m_session = null;
    /**
     * Stays true only when init managed to start a transaction; close commits only in that case,
     * so a transaction opened by the caller is left for the caller to commit.
     */
    boolean m_myTrans = true;
    /**
     * Holds the object named by args[0] until createRevision runs, then the new revision that
     * synchronize pushes.
     */
    VPLMBusObject busObjToSync = null;
    VPLMIntegParamObject m_paramObj = null;

    /**
     * Default Constructor
     */
    public VPLMIntegReviseAndSyncForECORelease_mxJPO() {
    }

    /**
     * Transformed mxMain Method
     * @param pContext Context object
     * @param args data contains ObjectId
     */
    public int mxMain(Context pContext, String[] args) throws VPLMIntegException {
        return execute(pContext, args);
    }

    /** Primary JPO Method
     * @param pContext Context object
     * @param args data contains ObjectId
     */
    public int execute(Context pContext, String[] args) throws VPLMIntegException {

        // The order matters: init opens the transaction and session, the revision must exist
        // before synchronize reads its id, and close commits last. An exception in any step
        // aborts instead, so no commit is made, and closes the session.
        VPLMIntegTraceUtil.trace(pContext, "VPLMIntegReviseAndSyncForECORelease.execute");
        int syncRes;
        try {
            init(pContext, args);
            // The object is overwritten with the revision returned by createRevision, so synchronize
            // works on the new revision and not the original.
            busObjToSync = createRevision(busObjToSync);
            syncRes = synchronize(m_context, args);
            close();
        } catch (Exception e) {
            abort();
            throw e;
        }
        VPLMIntegTraceUtil.trace(pContext, "VPLMIntegReviseAndSyncForECORelease.execute");

        return syncRes;
    }

    /** JPO Method for launch from ODT
     * @param pContext Context object
     * @param mObjectId ObjectId, possibly given as PLMID
     */
    public int executeFromODT(Context pContext, String mObjectId) throws VPLMIntegException {

        VPLMIntegTraceUtil.trace(pContext, "VPLMIntegReviseAndSyncForECORelease.execute");

        // A PLMID of the form PLMIDv2(<32 chars>,... is cut down to the 32 characters after the
        // 8-character prefix, ending at index 40 where the comma must sit. Any other input is
        // passed on unchanged.
        if (mObjectId.startsWith("PLMIDv2(") || mObjectId.startsWith("PLMIDv0(")){
            // The length check comes first so charAt(40) cannot throw on short strings.
            if (mObjectId.length() > 40 && mObjectId.charAt(40) == ','){
                mObjectId = mObjectId.substring(8, 40);
            }
        }

        String[] xArgs = {mObjectId};

        int syncRes;
        try {
            init(pContext, xArgs);
            busObjToSync = createRevision(busObjToSync);
            syncRes = synchronize(m_context, xArgs);
            close();
        } catch (Exception e) {
            abort();
            throw e;
        }

        VPLMIntegTraceUtil.trace(pContext, "VPLMIntegReviseAndSyncForECORelease.execute");

        return syncRes;
    }

    /**
     * Initialization steps
     * @param pContext Matrix Context
     * @param args data contains objects to be synchronized
     */
    private void init(Context pContext, String[] args) throws VPLMIntegException {
        m_context = pContext;

        // Context.start throws if a transaction is already active; that case is taken as the
        // caller owning the transaction and is not treated as an error.
        try {
            VPLMIntegTraceUtil.traceMethodCall(pContext, "VPLMIntegReviseAndSyncForECORelease_mxJPO.init", "Context.start", new Object[]{
                    Boolean.valueOf(true)
            });
            m_context.start(true);
            VPLMIntegTraceUtil.traceMethodReturn(pContext, "VPLMIntegReviseAndSyncForECORelease_mxJPO.init", "Context.start", new Object[0]);
        } catch (Exception ex) {
            m_myTrans = false;
        }

        // Get VPLM Session
        m_session = VPLMIntegSessionUtils.getSession(pContext, null);

        // Open VPLM Session
        try {
            m_session.openSession();
        } catch (Exception e) {
            throw new VPLMIntegException("ERROR: Failed to open PLMCoreModelerSession");
        }

        // With no argument busObjToSync stays null, and the revision step then receives null.
        if (args != null && args.length > 0) {
            busObjToSync = new VPLMBusObject(pContext, args[0]);
        }

        // Sync parameters are read from the "VPLMInteg-SynchParameters" object; both the change
        // status update and the collaboration session depend on them.
        m_paramObj = VPLMIntegParamObject.getInstance( m_context, "VPLMInteg-SynchParameters", "vplm" );
    }

    /**
     * Cleanup Steps
     * @throws VPLMIntegException
     */
    private void close() throws VPLMIntegException {

        //commit operation and close VPLM Session
        try {

            // Commit happens only when this JPO started the transaction, and it comes before the
            // session close; a failure in either step is reported as a close failure.
            if (m_myTrans) {
                VPLMIntegTraceUtil.traceMethodCall(m_context, "VPLMIntegReviseAndSyncForECORelease_mxJPO.close", "Context.commit", new Object[0]);
                m_context.commit();
                VPLMIntegTraceUtil.traceMethodReturn(m_context, "VPLMIntegReviseAndSyncForECORelease_mxJPO.close", "Context.commit", new Object[0]);
            }
            //close VPLM Session
            m_session.closeSession(true);
        } catch (Exception e) {
            throw new VPLMIntegException("ERROR: Failed to close PLMCoreModelerSession");
        }
    }

    /**
     * Cleanup Steps after a failed step: aborts the transaction this JPO started and closes the
     * VPLM Session without commit; a failure here is only traced, so the first error is thrown.
     */
    private void abort() {
        try {
            if (m_myTrans && m_context.isTransactionActive()) {
                m_context.abort();
            }
            if (null != m_session) {
                m_session.closeSession(false);
            }
        } catch (Exception e) {
            VPLMIntegTraceUtil.trace(m_context, "ERROR: VPLMIntegReviseAndSyncForECORelease.abort - " + e.getMessage());
        }
    }

    /**
     * Creates Revision
     * @returns new revision
     */
    private VPLMBusObject createRevision(VPLMBusObject busObjToSync) throws VPLMIntegException {
        // The change status is updated on the original object before it is revised.
        updateStatus(busObjToSync);
        final VPLMIntegrationReporter rep = new VPLMIntegrationReporter();
        final VPLMIntegCollaborationSession collabSession = null;
        PLMxIntegUtilityModeler utilModeler = null;

        try {
            // If the utility modeler cannot be obtained, the error is only printed and null is
            // passed to the collaboration session.
            utilModeler = (PLMxIntegUtilityModeler) this.m_session
                    .getModeler("com.matrixone.vplmintegration.modeler.PLMxIntegUtilityModeler");
        } catch (final Exception e) {
            e.printStackTrace();

        }

        final VPLMIntegCollaborationSession collabSess = VPLMIntegCollaborationSession.getInstance(m_context, m_session,
                m_paramObj, utilModeler, rep, collabSession, null);
        final Hashtable<String, String> targetAttributesforCreate = new Hashtable<>(
                0);
        final List<Map.Entry<VPLMBusObject, VPLMBusObject>> bvRes = VPMUtil
                .createVPMReferenceRevision(collabSess, busObjToSync, null,
                        targetAttributesforCreate, false, false);
        // Only the key of the first entry is returned as the new revision; an empty result list
        // makes get(0) throw.
        return bvRes.get(0).getKey();
    }

    /**
     * Updates the change status of the object before it is revised
     */
    private void updateStatus(VPLMBusObject busObjToSync) throws VPLMIntegException {
        VPLMxIntegrationUtilities.manageChangeStatus(m_context, m_session, m_paramObj, busObjToSync);
    }

    /**
     * Launches synchronization of created revision
     */
    private int synchronize(Context pContext, String[] args)
            throws VPLMIntegException {

        VPLMIntegTraceUtil.trace(pContext, "VPLMIntegReviseAndSyncForECORelease.synchronize");

        // Synchronization runs only when an id was passed and a revision exists; otherwise it is
        // skipped and 0 is still returned.
        if (args != null && args.length > 0 && busObjToSync != null) {

            try {
                Map<String, Object> map = new Hashtable<String, Object>(4);
                String revisionID = (busObjToSync == null) ? "" : busObjToSync.getIdForADK();

                List<String> rootlist = Arrays.asList(new String[]{
                        revisionID
                });
                // Depth 1 and no transfer: only the revised root is synchronized to VPLM.
                map.put("SYNC_DEPTH", "1");
                map.put("SYNC_AND_TRANSFER", "No");
                map.put("IDLIST", rootlist);
                String[] arg= JPO.packArgs(map);
                VPLMIntegSynchronizeEngine vpmSynchronizerEngine = VPLMIntegSynchronizeEngineFactory.getSynchronizerEngine(pContext, "VPLM");

                vpmSynchronizerEngine.initialize(pContext, arg);
                vpmSynchronizerEngine.execute(pContext);
                vpmSynchronizerEngine.finalizeSync(pContext);
            } catch (Exception e) {
                throw new VPLMIntegException(e);
            }
        }

        VPLMIntegTraceUtil.trace(pContext, "VPLMIntegReviseAndSyncForECORelease.synchronize");
        // Returns 0 whenever no exception is thrown; engine failures are thrown as
        // VPLMIntegException.
        return 0;
    }
}
