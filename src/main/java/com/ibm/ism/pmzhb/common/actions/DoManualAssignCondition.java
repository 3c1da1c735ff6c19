package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * Workflow condition that decides whether a landscape work order goes to manual assignment, and
 * records that decision.
 */
public class DoManualAssignCondition implements CustomCondition {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
            + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = DoManualAssignCondition.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Not used; always returns <b>null</b>.
     */
    public String toWhereClause(Object param, MboSetRemote mboSet) throws MXException, RemoteException {
    	return null;
    }

    /**
     * Determines whether a manual assignment is requested for the landscape work order.
     * 
     * @param mbo
     *            The <code>MboRemote</code> object to validate
     * @param arg
     *            The argument for the condition if it was modified.
     * @return <b>true</b> unless the input container explicitly disables manual assignment.
     * @throws RemoteException
     * @throws MXException
     */
    public boolean evaluateCondition(MboRemote mbo, Object arg) throws MXException, RemoteException {
    	final String $METHOD = "evaluateCondition";
    	LogHelper.debugEntry(LOGGER, CLASS, "evaluateCondition", null );

        LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
        String manualAssignAsString = lwo.getInputContainer().getValue("EHWF_MANUALASSIGN");
        // The comparison uses MXFormat's store value for yes, so a flag written in some other
        // spelling counts as no.
        if (manualAssignAsString!=null && !manualAssignAsString.equals( MXFormat.getStoreYesValue())  ) {
        	LogHelper.debugExit(LOGGER, CLASS, "evaluateCondition", "no manual assignment");
        	return false;
        }

        //
        // log entry for the manual assignment
        //
        lwo.addLogEntry(
        		/* prefix */ "ctjzh",
        		/* code */ "CTJZH0073I", 
        		/* params */ new String[]{}, 
        		/* lsstatus */ "LSWO");
        
        // The service request is taken from the top landscape work order, not from this one. An
        // empty SRTICKETID skips the work log step.
        String ticketId = lwo.getTopLandscapeWorkorder().getString("SRTICKETID");
        if (!StringUtil.isEmpty(ticketId)) {
        	//Load service request
    		SRSetRemote serviceRequestSet = (SRSetRemote) lwo.getMboSet("__SR__", "SR", 
    				/* where */"TICKETID='" + ticketId.replace("'", "''") + "'");
    		SRRemote serviceRequest = (SRRemote) serviceRequestSet.getMbo(0);

	    	//Add work logs to service request
	        WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
	        		/* code */ "CTJZH0080I", 
	        		/* params */ new String[]{}, 
	        		/* serviceRequest */ serviceRequest);
        }

    	LogHelper.debugExit(LOGGER, CLASS, "evaluateCondition", "manual assignment");
        return true;
    }
}
