/*
 * Runs the copySoftwareResourceTemplate workflow for a landscape work order by extending
 * TpmBaseInternalAction. applyCustomAction lets the base class do its work first and then records
 * the CopySoftwareResourceTemplate task in the ADD_TASK input container value. The overridden
 * hooks supply the workflow name and a request id for the backendless case. They also supply the
 * backend parameters, in which template and module names are replaced by ids found with
 * invokeDcmSelect queries on one shared TpmInvocation.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class ActionCustomClassCopySoftwareResourceTemplate extends
        TpmBaseInternalAction implements ActionCustomClass, MboConstants {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
            + "5724-W78\n"
            + "(C) Copyright IBM Corp. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private final static Class CLASS = ActionCustomClassCopySoftwareResourceTemplate.class;

    /**
     * The cast assumes mbo is a LandscapeWorkorderMboRemote; any other object fails with a
     * ClassCastException after the base action has already run.
     */
    @Override
    public void applyCustomAction(MboRemote mbo, Object[] params)
            throws MXException, RemoteException {

        final String METHOD_NAME = "applyCustomAction";
        LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
        
        super.applyCustomAction(mbo, params);

        LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;

        // ADD_TASK is set only after super.applyCustomAction returns, so it does not affect the
        // base run.
        lwo.getInputContainer().setValue("ADD_TASK", TNFinishedTasksHelper.Task.CopySoftwareResourceTemplate.toString());
        LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
    }

    @Override
    protected String getWorkflowName(LandscapeWorkorderMboRemote lwo)
            throws MXException, RemoteException {

        final String METHOD_NAME = "getWorkflowName";
        LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

        // The name is fixed and does not depend on the work order passed in.
        String workflowName = "IBM_TSAM.copySoftwareResourceTemplate";

        LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

        return workflowName;

    }

    @Override
    protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo,
            String workorder) {

        // The id is the work order string with "01" appended, for example "1234" gives "123401";
        // lwo is not used.
        String deploymentRequestId = workorder + "01";

        return deploymentRequestId;
    }

    @Override
    protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo,
            Map<String, String> map) throws MXException, RemoteException  {

        // The input map is not changed; the caller receives the new map built by adaptParams.
        Map<String, String> tpmParams = adaptParams(map);
        
        return tpmParams;
    }

    /**
     * Builds a new map in which keys are matched ignoring case. A SoftwareResourceTemplateName
     * entry yields SoftwareResourceTemplateName and srcSRTId, a SoftwareModuleName entry yields
     * only srcSoftwareStackId, and every other entry is copied unchanged. If two input keys differ
     * only in case, they write the same output key, and the one iterated last wins.
     */
    protected Map<String, String> adaptParams(Map<String, String> tpmParams)
            throws MXException {

        final String METHOD_NAME = "adaptParams";
        LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

        HashMap<String,String> map = new HashMap<String,String>(); 
        
        // The same invocation object serves both lookups made in the loop.
        TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
        
        // SoftwareResourceTemplateName -> srcSRTId
        // SoftwareModuleName -> srcSoftwareStackId
        for (String key : tpmParams.keySet() ) {
        	String value=tpmParams.get(key);
        	if (key.equalsIgnoreCase("SoftwareResourceTemplateName")) {
        		// Only the part before the first slash is kept and looked up, for example
        		// "TemplateA/x" gives "TemplateA"; a value without a slash is used whole.
        		String[] srtArray = value.split("/");
        		map.put("SoftwareResourceTemplateName", srtArray[0] );
        		String origSRTId = findSoftwareResourceTemplateByName(invocation,srtArray[0]);
                map.put("srcSRTId", origSRTId);
        	}
        	else if (key.equalsIgnoreCase("SoftwareModuleName") ) {   
        		// The module name itself is not copied to the result, only the id found for it.
        		String softwareModuleId = findSoftwareModuleByName(invocation,value);
                map.put("srcSoftwareStackId", softwareModuleId);
        	} else {
        		map.put(key, value);
        	}
        }
        
        // The full adapted map is written one entry per debug note, and only when debug logging is
        // enabled.
        if( LogHelper.isDebugEnabled()) {
            Set set = map.entrySet();
            Iterator i = set.iterator();
            while(i.hasNext()){
            	Map.Entry me = (Map.Entry)i.next();
            	LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, me.getKey()+" : " + me.getValue());
            }
        }
        LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

        return map;

    }


    /**
     * Binds the name to $name in the query, passes the selected ids to assertOneResult and returns
     * the first id.
     */
    private String findSoftwareModuleByName(TpmInvocation invocation,String name) throws MXException {
        final String METHOD_NAME ="findSoftwareModuleByName";
        LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
        final Map<String, String> params = new HashMap<String,String>(1);
        params.put("name", name);
        final String queryString = "/softwareModule[@name=$name]/@id";
        final String[] moduleId=(invocation.invokeDcmSelect(queryString,params));
        LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "SoftwareModule Id is : "+Arrays.deepToString(moduleId));
        invocation.assertOneResult(moduleId, name, queryString);
        LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
        return moduleId[0];
    }
    
    /**
     * Works like findSoftwareModuleByName but queries software resource templates; its debug note
     * still labels the result as a SoftwareModule id.
     */
    private String findSoftwareResourceTemplateByName(TpmInvocation invocation,
            String name) throws  MXException {
        final String METHOD_NAME ="findSoftwareResourceTemplateByName";
        LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
        final Map<String, String> params = new HashMap<String,String>(1);
        params.put("name", name);
        final String queryString = "/softwareresourcetemplate[@name=$name]/@id";
        final String[] srtId=(invocation.invokeDcmSelect(queryString,params));
        LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "SoftwareModule Id is : "+Arrays.deepToString(srtId));
        invocation.assertOneResult(srtId, name, queryString);
        LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
        return srtId[0];
    }

}
