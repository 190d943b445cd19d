import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;
import com.dassault_systemes.vplmintegration.sdk.enovia.VPLMBusObject;
import com.matrixone.vplmintegration.engine.VPLMIntegSynchronizeEngine;
import com.matrixone.vplmintegration.engine.VPLMIntegSynchronizeEngineFactory;
import com.matrixone.vplmintegration.util.VPLMIntegTraceUtil;
import com.matrixone.vplmintegration.util.VPMUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.List;

/**
 * JPO class used to Synchronize Dev Space From V6.
 **/
public class VPLMIntegSyncWithMatrix_mxJPO {

    /** Default Constructor
     */
    public VPLMIntegSyncWithMatrix_mxJPO() {
    }

    /** Transformed mxMain Method
     */
    public Map mxMain(Context pCtx, String[] args) throws VPLMIntegException {

        // Returns whatever execute builds: the report message, the full engine map in VPLM_API
        // mode, or an error map.
        return execute(pCtx, args);
    }

    /** Primary JPO Method
     * @param pCtx current context object
     * @param args input arguments
     * @returns Map containing the results
     */
    public static Map execute(Context pCtx, String[] args)
            throws VPLMIntegException {

        VPLMIntegTraceUtil.trace(pCtx, ">> VPLMIntegSyncWithMatrix.execute");
        //init
        Map retMap = new Hashtable<String, Object>(2);
        Map argsMap = new Hashtable<String, Object>();
        String[] remoteArgs = null;
        Map inputArgs =  new Hashtable<String, Object>(0);

        //selection of arguments
        //case where first argument is Physical Id
        if (args.length == 2) {

            try {
                inputArgs = (Map) JPO.unpackArgs(args);
                remoteArgs = args;
            } catch (Exception e) {
                // If unpacking fails, the error is only printed; remoteArgs stays null and
                // inputArgs stays empty.
                e.printStackTrace();
            }

        } else if (args.length == 3 && (inputArgs == null || inputArgs.isEmpty())) { //case where first argument is Logical Id

            String[] argsTab = args[2].split("&");
            for (String keyvalue : argsTab) {
                String[] element = keyvalue.split("=", 2);
                // Each pair needs an "="; a pair without one makes element[1] throw, and a
                // repeated key keeps the last value.
                argsMap.put(element[0], element[1]);
            }
            //conversion from IDLIST to VPLM Sync IDLIST
            VPLMBusObject busObjToSync = new VPLMBusObject(pCtx, args[0]);
            List rootlist = new List();

            // The id given by the caller is replaced by the ADK id, which is what the sync engine
            // reads from IDLIST.
            rootlist.add(busObjToSync.getIdForADK());
            argsMap.put("IDLIST", rootlist);
            try {
                remoteArgs = JPO.packArgs(argsMap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        VPLMIntegSynchronizeEngine vpmSynchronizerEngine;
        try {
            // The VPLM_API flag is only seen in the two-argument form, because inputArgs stays
            // empty in the three-argument form.
            if (inputArgs != null && inputArgs.containsKey("VPLM_API")) {
                vpmSynchronizerEngine = VPLMIntegSynchronizeEngineFactory.getSynchronizerEngine(pCtx, "VPLM_API");
            } else {
                vpmSynchronizerEngine = VPLMIntegSynchronizeEngineFactory.getSynchronizerEngine(pCtx, "VPLM");
            }
            vpmSynchronizerEngine.initialize(pCtx, remoteArgs); //intialize the synchronization
            Map vpmSynchronizerMap = vpmSynchronizerEngine.execute(pCtx); //execute the synchronization
            vpmSynchronizerEngine.finalizeSync(pCtx); //finalize the synchronization

            if (null != vpmSynchronizerMap) {
                // In API mode the caller gets the full engine result; otherwise only
                // Report_Message is copied.
                if (inputArgs.containsKey("VPLM_API")) {
                    retMap.putAll(vpmSynchronizerMap);
                } else {
                    if(vpmSynchronizerMap.containsKey("Report_Message"))
                        retMap.put("Report_Message", (ArrayList) vpmSynchronizerMap.get("Report_Message"));
                }
            }
        } catch (VPLMIntegException vpmex) {
            retMap = new Hashtable<String, Object>(2);
            retMap.put("OPERATION_STATUS", "false");
            retMap.put("ERROR_MESSAGE", vpmex.getMessage());

            if (inputArgs != null && inputArgs.containsKey("VPLM_API")) {
                // In API mode the plain error map is replaced by the engine's result format built
                // from the same arguments.
                retMap = VPLMIntegSynchronizeEngine.getResults(remoteArgs, vpmex.getMessage());
            }

        } //end try

        VPLMIntegTraceUtil.trace(pCtx, "<< VPLMIntegSyncWithMatrix.execute");

        return retMap;
    } //end execute

    /** JPO Method used by ODT
     * @param context current context object
     * @param plmId PLMID of the root object
     * @param depth synchronization depth
     * @param vplmContext VPLM context
     * @param synAndTransfer synchronize and transfer flag
     * @returns Map containing the results
     */
    public static Map executeFromODT(Context context,
                                     String plmId, String depth, String vplmContext,
                                     String synAndTransfer) throws VPLMIntegException  {

        Map retMap = null;
        try {
            System.out.println("Root ID" + plmId);
            // The PLMID is converted to a physical id before it is put in ROOTID.
            plmId = VPMUtil.getPhysicalIdFromPLMID(plmId);
            Hashtable<String,Object> inputArgs = new Hashtable<String, Object>(4);

            inputArgs.put("ROOTID", plmId);
            inputArgs.put("SYNC_DEPTH", depth);
            inputArgs.put("SYNC_AND_TRANSFER", synAndTransfer);
            inputArgs.put("vplmContext", vplmContext);
            inputArgs.put("ODTMODE", "true");
            // Packing gives the two-argument array that execute unpacks, since a JPO packed map is
            // a two-element array.
            String[] args = JPO.packArgs(inputArgs);
            retMap = execute(context, args);
        } catch (Exception e) {
            throw new VPLMIntegException(e);
        }

        return retMap;
    }
}
