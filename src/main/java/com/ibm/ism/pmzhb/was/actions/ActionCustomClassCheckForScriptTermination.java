/*
 * Checks whether a script started on a target host for a request correlation record has finished,
 * and completes the linked landscape work order when it has. applyCustomAction reads the
 * correlation id and request id from the record and fetches the first related work order through
 * getLandscapeWorkorder. It then checks doTerminate, so a stopping request is closed at once.
 * Otherwise it reads connection data from the work order's input container and asks
 * ScriptProcessorExecuteScriptWork whether the script ended. On success it copies result and
 * message files back, stores the results, logs the messages and closes the request through
 * closeRequest; if the script has not ended, the request is left open.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationMbo;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationMboRemote;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.pmzhb.was.script.ScriptProcessorException;
import com.ibm.ism.pmzhb.was.script.ScriptProcessorExecuteScriptWork;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;

/**
 * The helpers called below but not declared here (getScriptMainDataFromInputContainer,
 * getSystemProperties, setDataToInputContainer, handleSPExecption) are inherited.
 */
public class ActionCustomClassCheckForScriptTermination extends ActionCustomClassScriptBase  implements ActionCustomClass, MboConstants {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    /**
     * Key in the work order's input container whose value names one file to copy back from the
     * target host into the script repository.
     */
    private final static String COPY_BACK_FILE_NAME="CopyBackFileName";
    
    final static Class CLASS = ActionCustomClassCheckForScriptTermination.class;
    
    
    
    /**
     * Only mbo objects that are instances of the concrete RequestCorrelationMbo class are
     * processed; null or any other object just produces the entry and exit debug notes.
     */
    public void applyCustomAction(MboRemote mbo, Object[] params)
            throws MXException, RemoteException {
        final String METHOD_NAME = "applyCustomAction";
        LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
        
        // Stays false unless the target host reports the script as ended, and only a true value
        // leads to the request being closed on the normal path.
        boolean result = false;
        
        long requestId = -1;
        String correlationId=null;
        HashMap<String,String> scriptMainParams=null;
        List copyBackFileNames=null;
        RequestCorrelationMboRemote rqcor = null;
        if(mbo!=null && mbo instanceof RequestCorrelationMbo){
            rqcor = (RequestCorrelationMboRemote) mbo;
            correlationId = rqcor.getString(WASMBO.A_PMZHBCRQCOL.CORRELATION.toString());
            requestId = rqcor.getLong(WASMBO.A_PMZHBCRQCOL.PMZHBCRQCOLID.toString());

            
            MXServerRemote mxServer = MXServer.getMXServer();
            
            // Null when the record has no related work order; in that case a non-stopping request
            // is left untouched.
            LandscapeWorkorderMboRemote lwo =  getLandscapeWorkorder(rqcor);
            // A request whose status translates to the internal value STOPPING is closed, without
            // contacting the target host; a found work order also gets RC -1 and a warning.
            if(doTerminate(rqcor)) {
                if(lwo!=null){
                    lwo.getInputContainer().setValue("RC","-1");
                    lwo.addLogEntry("ctjzh", "CTJZH3105W", new Object[] { requestId }, "SCRIPT");
                }
                closeRequest(requestId);
            }
            else if(lwo!=null){
                try{
                    // The returned map supplies TargetHostName, Username, Password and ScriptName,
                    // which are used for every remote step below.
                    scriptMainParams= getScriptMainDataFromInputContainer(lwo,mxServer);
                    // Holds zero or one file name, as built by
                    // getScriptCopyBackFilesFromInputContainer.
                    copyBackFileNames =getScriptCopyBackFilesFromInputContainer(lwo,mxServer);
                    HashMap<String, String>  systemProperties = getSystemProperties((MXServer)mxServer);

                    ScriptProcessorExecuteScriptWork sp = new ScriptProcessorExecuteScriptWork(scriptMainParams);
            
                    // A false result ends the method without copying, logging or closing, so the
                    // request stays open.
                    result =sp.checkForScriptTermination(correlationId, scriptMainParams.get("TargetHostName"),scriptMainParams.get("Username") ,scriptMainParams.get("Password"));
                    LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "result:"+result);

                    if(result){
                        // Result files must be copied into the local ScriptLocalTmpDir first,
                        // because the result and message files are read from that directory in the
                        // next steps.
                        sp.copyResultFilesFromTargetSystem(correlationId,scriptMainParams.get("TargetHostName"),scriptMainParams.get("Username"), scriptMainParams.get("Password"),systemProperties.get("ScriptLocalTmpDir"));
                        Map scriptResult =sp.readInResultFile(correlationId, systemProperties.get("ScriptLocalTmpDir"));
                        // A null or empty result map leaves the input container unchanged, so RC
                        // keeps whatever value it had before.
                        if(scriptResult !=null && ! scriptResult.isEmpty()){
                            setDataToInputContainer(lwo, scriptResult);
                        }
                        // Each message read from the message file becomes one work order log
                        // entry, using its own group, key and parameters.
                        List<ScriptProcessorExecuteScriptWork.Message> scriptMessages =sp.readInMessageFile(correlationId, systemProperties.get("ScriptLocalTmpDir").toString());
                        for( ScriptProcessorExecuteScriptWork.Message message: scriptMessages){
                            lwo.addLogEntry(message.group, message.key, message.params, "SCRIPT");
                        }
                        
                        if(copyBackFileNames != null){
                            // Files named in the list are copied into the ScriptRepositoryDir
                            // taken from the system properties.
                            sp.copyBackCustomFiles(copyBackFileNames, correlationId, scriptMainParams.get("TargetHostName"), scriptMainParams.get("Username"), scriptMainParams.get("Password"), systemProperties.get("ScriptRepositoryDir"));                    
                        }
                        
                    
                        // The completion entry reports the script name, the remote directory built
                        // from a fixed prefix plus the correlation id, the RC now in the container
                        // (possibly just set from the result file) and the host; it is written
                        // before the request is closed.
                        lwo.addLogEntry("ctjzh", "CTJZH3004I", new Object[] { scriptMainParams.get("ScriptName"),"/tmp/IBM/TSAM/"+correlationId,   lwo.getInputContainer().getValue("RC")  ,scriptMainParams.get("TargetHostName") }, "SCRIPT");
                        closeRequest(requestId);
                    }
                }catch(InterruptedException e){
                    //ignore - but do not set the request status to closed
                }catch(ScriptProcessorException e){
                    // A script processor failure is handled by the inherited handler and then
                    // closes the request, just as a successful run does.
                    handleSPExecption(lwo, e);
                    closeRequest(requestId);
                }
            }
        }
        LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
    }
    
    
    
    /**
     * Closes the request by id through the service registered under the name PMZHBCREQSVC, which
     * is looked up on each call.
     */
    private void closeRequest(long requestId ) throws RemoteException, MXException{
        psdi.server.MXServerRemote mxserver = psdi.server.MXServer.getMXServer();
        com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote)mxserver.lookup("PMZHBCREQSVC");
        requestService.closeRequest(requestId);
    }
    
    
    

    /**
     * Returns an empty list when the CopyBackFileName value counts as empty for
     * StringUtil.isEmpty; otherwise the list holds that single name, and each entry is written as
     * a debug note.
     */
    private List getScriptCopyBackFilesFromInputContainer(
            LandscapeWorkorderMboRemote workorder, MXServerRemote mxserver) throws RemoteException, MXException {
        final String METHOD_NAME = "getScriptCopyBackFilesFromInputContainer";
        LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
         
        List<String> list = new ArrayList<String>();
        String copyBackFileName =workorder.getInputContainer().getValue(COPY_BACK_FILE_NAME);
        if (!StringUtil.isEmpty(copyBackFileName))
            list.add(copyBackFileName=  copyBackFileName ==null?"NOT SET":copyBackFileName );  
        
        if (list != null && list.size() > 0) {
            for (Iterator it = list.iterator(); it.hasNext();) {
                LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, (String) it.next());
            }
        }    
        
        LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
        return list;
    }
    
    
    


    
    
    /**
     * Follows the PMZHBCWOREL relationship and returns the first work order in the set, or null
     * when the set is empty; any further work orders are ignored.
     */
    private LandscapeWorkorderMboRemote getLandscapeWorkorder(RequestCorrelationMboRemote rqcor) throws RemoteException, MXException {
            final String METHOD_NAME = "setDataToInputContainer";
            LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
    
            LandscapeWorkorderMboRemote lwo = null;
            LandscapeWorkorderMboSetRemote woSet = (LandscapeWorkorderMboSetRemote) rqcor.getMboSet(WASMBO.R_PMZHBCRQCOL.PMZHBCWOREL.toString());
            if (woSet.count() > 0) {
                    lwo = (LandscapeWorkorderMboRemote) woSet.getMbo(0);
            }

            LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
            return lwo;
    }
    
    /**
     * The stored status is translated through the PMZHBCRQCST domain to its internal value, so any
     * status value that translates to STOPPING triggers termination.
     */
    private boolean doTerminate(RequestCorrelationMboRemote requestCorrelation) throws RemoteException, MXException {
        String status =  requestCorrelation.getString(WASMBO.A_PMZHBCRQCOL.STATUS.toString());
        String internalStatus=MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMZHBCRQCST", status, requestCorrelation);
        
        return "STOPPING".equals(internalStatus);
}
   
}
