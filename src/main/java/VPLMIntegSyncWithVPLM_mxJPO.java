/*
 * Runs a synchronization through an engine from the factory and returns the engine's result map,
 * choosing the "MATRIX_API" engine when the unpacked arguments contain that key and "MATRIX"
 * otherwise. Any failure becomes a map with OPERATION_STATUS "false" and ERROR_MESSAGE, or the
 * engine's getResults form for API callers. Both executeFromODT methods pack ROOTID, SYNC_DEPTH,
 * SYNC_AND_TRANSFER, vplmContext and ODTMODE "true" into JPO arguments and call execute. The
 * seven-argument one then turns the result into an XML status file in the directory given by the
 * ADL_ODT_TMP and ADL_ODT_SLASH environment variables. All methods are static and keep no state
 * between calls.
 */
import com.dassault_systemes.vplmintegration.sdk.VPLMIntegException;
import com.matrixone.vplmintegration.engine.VPLMIntegSynchronizeEngine;
import com.matrixone.vplmintegration.engine.VPLMIntegSynchronizeEngineFactory;
import com.matrixone.vplmintegration.util.VPLMIntegTraceUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import matrix.db.Context;
import matrix.db.JPO;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * JPO class used to Synchronize Dev Space From V6.
 **/
public class VPLMIntegSyncWithVPLM_mxJPO {

    /**
     * Primary JPO Method
     */
    public static Map execute(Context pCtx, String[] args) {

        VPLMIntegTraceUtil.trace(pCtx, "VPLMIntegSyncWithVPLM.execute");

        //init VPLMSynchronizer
        VPLMIntegSynchronizeEngine vpmSynchronizerEngine = null;
        Map vpmSynchronizerMap = null;
        Map inputArgs = new Hashtable<String, Object>(0);
        Map retMap;

        try {

            // Unpacking comes first so the catch block can test for MATRIX_API; if unpacking
            // throws, inputArgs stays the empty table and the plain failure map is returned.
            inputArgs = (Map) JPO.unpackArgs(args);

            if (inputArgs != null && inputArgs.containsKey("MATRIX_API")) {
                vpmSynchronizerEngine = VPLMIntegSynchronizeEngineFactory.getSynchronizerEngine(pCtx, "MATRIX_API");

            } else {
                vpmSynchronizerEngine = VPLMIntegSynchronizeEngineFactory.getSynchronizerEngine(pCtx, "MATRIX");

            }

            // The engine receives the packed arguments, not the unpacked map.
            vpmSynchronizerEngine.initialize(pCtx, args); //intialize the synchronization
            vpmSynchronizerMap = vpmSynchronizerEngine.execute(pCtx); //execute the synchronization

            // The engine's map is returned unchanged and may be null; putResultinsideXML handles a
            // null result.
            retMap = vpmSynchronizerMap;

        } catch (Exception vpmex) {
            // Any exception, whether from unpacking, the factory or the engine, replaces the
            // result with this failure map.
            retMap = new Hashtable<String, Object>(2);
            retMap.put("OPERATION_STATUS", "false");
            retMap.put("ERROR_MESSAGE", vpmex.getMessage());

            if (inputArgs != null && inputArgs.containsKey("MATRIX_API")) {
                // For API callers the plain failure map is replaced by the engine's own result
                // format, built from the original arguments and the message.
                retMap = VPLMIntegSynchronizeEngine.getResults(args, vpmex.getMessage());
            }

        } finally {
            // finalizeSync runs after success and after failure whenever an engine was obtained.
            // Its own failure is only printed and traced, so it never replaces retMap and never
            // throws.
            try {
                if (null != vpmSynchronizerEngine) {
                    vpmSynchronizerEngine.finalizeSync(pCtx);
                }
            } catch (Exception e) {
                e.printStackTrace();
                VPLMIntegTraceUtil.trace(pCtx, "ERROR: VPLMIntegSyncWithVPLM.execute - Error setting the Result Message");
            }

        } //end try

        VPLMIntegTraceUtil.trace(pCtx, "VPLMIntegSyncWithVPLM.execute");

        return retMap;
    }

    /** JPO Method used by ODT
     */
    public static Map executeFromODT(Context pCtx, String plmId, String depth,
                                     String vplmContext, String synAndTransfer)
            throws VPLMIntegException {

        Map retMap = null;
        try {
            // Hashtable rejects null values, so a null argument throws NullPointerException here,
            // which the catch below wraps as VPLMIntegException.
            Hashtable<String, Object> inputArgs = new Hashtable<String, Object>(4);

            inputArgs.put("ROOTID", plmId);
            inputArgs.put("SYNC_DEPTH", depth);
            inputArgs.put("SYNC_AND_TRANSFER", synAndTransfer);
            inputArgs.put("vplmContext", vplmContext);
            inputArgs.put("ODTMODE", "true");
            String[] args = JPO.packArgs(inputArgs);
            retMap = execute(pCtx, args);

        } catch (Exception e) {
            // execute catches its own exceptions, so this mainly wraps failures from building or
            // packing the arguments.
            throw new VPLMIntegException(e);
        }

        return retMap;
    }

    /**
     * JPO Method used by ODT, also writes the result into an XML file
     */
    public static Map executeFromODT(Context pCtx, String plmId, String depth,
                                     String vplmContext, String synAndTransfer, String xmlfileName, String detailedReport) throws VPLMIntegException {
        Map retMap = null;
        try {
            Hashtable<String, Object> inputArgs = new Hashtable<String, Object>(4);

            inputArgs.put("ROOTID", plmId);
            inputArgs.put("SYNC_DEPTH", depth);
            inputArgs.put("SYNC_AND_TRANSFER", synAndTransfer);
            inputArgs.put("vplmContext", vplmContext);
            inputArgs.put("ODTMODE", "true");
            String[] args = JPO.packArgs(inputArgs);
            retMap = execute(pCtx, args);
            // The XML is written after execute, so it records that result, a failure as FAILED.
            putResultinsideXML(pCtx, retMap, xmlfileName, detailedReport);
        } catch (
                Exception e) {
            // This also wraps failures from writing the XML file.
            throw new VPLMIntegException(e);
        }
        return retMap;
    }

    /**
     * Turns the result's COLLAB_REPORT into one text message and a SUCCEEDED or FAILED status,
     * then writes them as XML to the named file.
     */
    private static void putResultinsideXML(Context pCtx, Map mSyncResultMap, String xmlfileName, String detailedReport) throws VPLMIntegException {
        List<String> errorLst = null;
        String errorMsg = new String();
        String shortReport = new String();
        String msg = new String();
        // Only a non-empty error list changes this status.
        String exitCodeOdt = "SUCCEEDED";
        Map collabReports = null;
        List<String> shortReportLst = null;
        List<String> detailedReportLst = null;
        String commaDelimeter = ",";

        // A failed run returns no COLLAB_REPORT, only its ERROR_MESSAGE, and an engine may return no
        // result at all; both are reported in the engine's failure format.
        if (null == mSyncResultMap || !mSyncResultMap.containsKey("COLLAB_REPORT"))
            mSyncResultMap = VPLMIntegSynchronizeEngine.getResults(null,
                    null == mSyncResultMap ? "No synchronization result" : (String) mSyncResultMap.get("ERROR_MESSAGE"));
        collabReports = (Map) mSyncResultMap.get("COLLAB_REPORT");
        // The three lists of COLLAB_REPORT must exist; a missing one throws where it is first used.
        errorLst = (List<String>) collabReports.get("ERROR_MESSAGES");
        shortReportLst = (List<String>) collabReports.get("SHORT_REPORT");
        detailedReportLst = (List<String>) collabReports.get("DETAILED_REPORT");

        // Errors take precedence: when any exist, the short and detailed reports are ignored.
        // Messages are joined with no separator, so ["a","b"] gives "ab".
        if (!errorLst.isEmpty()) {
            msg = new String();

            for (String strListItem : errorLst)
                msg = msg.concat(strListItem);
            errorMsg = msg;
            exitCodeOdt = "FAILED";
        } else {

            if (!shortReportLst.isEmpty()) {
                msg = new String();

                // Each short-report item is followed by a comma, so ["x","y"] gives "x,y," with
                // the trailing comma kept.
                for (String strListItem : shortReportLst)
                    msg = msg.concat(strListItem).concat(commaDelimeter);
                shortReport = msg;

                errorMsg = errorMsg.concat(shortReport);
            }

            msg = new String();
            // The detailed report is added only when detailedReport is exactly "true", with the
            // same comma-after-each-item format appended to the short report.
            if (detailedReport.equals("true") && !detailedReportLst.isEmpty()) {

                for (String strListItem : detailedReportLst)
                    msg = msg.concat(strListItem).concat(commaDelimeter);

                errorMsg = errorMsg.concat(msg);
            }
        }


        try {

            DocumentBuilderFactory dbfac = null;
            DocumentBuilder docBuilder = null;
            Document doc = null;
            dbfac = DocumentBuilderFactory.newInstance();
            docBuilder = dbfac.newDocumentBuilder();
            doc = docBuilder.newDocument();
            // The resulting document is PROCRESULT containing OUTPUT with NAME="out" and a VAL
            // text holding the message, followed by GLOBALREPORT with a STATUS attribute.
            Element mainRootElement = doc.createElement("PROCRESULT");
            Element outputElements = doc.createElement("OUTPUT");
            Attr filedAttribute = doc.createAttribute("NAME");
            filedAttribute.setValue("out");
            outputElements.setAttributeNode(filedAttribute);
            Element valElements = doc.createElement("VAL");
            valElements.appendChild(doc.createTextNode(errorMsg));
            outputElements.appendChild(valElements);
            mainRootElement.appendChild(outputElements);

            Element exitCodeOdtElement = doc.createElement("GLOBALREPORT");
            Attr exitCodeOdtAttr = doc.createAttribute("STATUS");
            exitCodeOdtAttr.setValue(exitCodeOdt);
            exitCodeOdtElement.setAttributeNode(exitCodeOdtAttr);
            mainRootElement.appendChild(exitCodeOdtElement);

            doc.appendChild(mainRootElement);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            // The path is the two environment values followed by the file name; no separator is
            // added other than the value of ADL_ODT_SLASH.
            StreamResult result = new StreamResult(new File(System.getenv("ADL_ODT_TMP") + System.getenv("ADL_ODT_SLASH") + xmlfileName));

            // The default transformer serializes the DOM to the file. Any failure in building or
            // writing the document is rethrown as VPLMIntegException.
            transformer.transform(source, result);
            System.out.println("File saved!");
        } catch (
                Exception ex)

        {
            throw new VPLMIntegException(ex);
        }
    }
}
