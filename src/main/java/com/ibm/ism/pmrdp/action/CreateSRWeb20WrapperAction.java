/*
 * Runs as a custom action on a newly created service request. If the acting user has no default
 * insert site, it sets the request to the external value of FAILED and adds a work log message.
 * Otherwise it reloads the request in a set opened for the reporter. When VERIFYSUPERVISOR is "1",
 * it checks the affected person's supervisor and starts a configured workflow, then saves. Any
 * failure there goes to handleTopLevelSRFail, which rolls back, reloads the request, logs each
 * exception in the cause chain to the work log, closes the request and saves.
 */
package com.ibm.ism.pmrdp.action;

import com.ibm.ism.pmsc.offering.OfferingRemote;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.util.LogHelper;
import com.ibm.tsd.pmsrv.app.PmSrvReq;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.rmi.RemoteException;

import psdi.app.person.PersonRemote;
import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * Fetches a newly created SR as its reporter and starts the catalog request workflow on it.
 * 
 * 
 */
public class CreateSRWeb20WrapperAction implements ActionCustomClass
{

    /** Copyright statement for the file. */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n"
                    + "(C) Copyright Examplesoft Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, "
                    + "duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

    /** * Internal logger to print trace and debug messages. */
    private static final String LOGGER = "maximo.application.pmzhb";

    /** * Class to which this action belongs. */
    private static final Class CLASS = CreateSRWeb20WrapperAction.class;

    /**
     * Fetch a newly created SR and initiate the workflow on it.
     */
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
    {
        final String METHOD = "applyCustomAction";
        String user = null;
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
        // The reporter is read before branching because the success path opens the request under
        // that person's user info.
        user = mbo.getString("REPORTEDBY");
        // The site checked is the default site in the profile of the set the action runs in, not
        // the reporter's.
        if (StringUtil.isEmpty(mbo.getThisMboSet().getProfile().getDefaultSite()))
        {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Cannot process service request " + mbo.getString("TICKETID")
                            + " because the default insert site for User " + mbo.getUserInfo().getUserName()
                            + " is not set. Please set the default insert site.");
            try
            {
                // The cast assumes the mbo is a PmSrvReq; any failure here, including a failed
                // cast, is logged by the catch below.
                PmSrvReq psr = (PmSrvReq) mbo;
                MXServer mxServer = MXServer.getMXServer();
                Translate translator = mxServer.getMaximoDD().getTranslator();
                String externalState = translator.toExternalDefaultValue("PMZHBCWFSTATUS",
                                "FAILED", mbo);
                // NOACCESSCHECK lets the status change through without the usual access check.
                psr.changeStatus(externalState, MXServer.getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);
                WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose("CTJZH0084E", new Object[] {
                    mbo.getString("TICKETID"), mbo.getUserInfo().getUserName() }, psr);
            }
            catch (Exception ex)
            {
            	LogHelper.logException(LOGGER, CLASS, METHOD, ex);
            }
        }
        else
        {
	        MboSetRemote srs;
	
	        UserInfo userInfo = null;
	
	        // Looking the request up by its unique id in a set opened with the reporter's UserInfo
	        // makes the workflow start and the save run as the reporter.
	        userInfo = MXServer.getMXServer().getUserInfo(user);
	        srs = MXServer.getMXServer().getMboSet("SR", userInfo);
	
	        SRRemote SR = (SRRemote) srs.getMboForUniqueId(mbo.getUniqueIDValue());
	
	        try
	        {
	            // Each of the three maxvars is read at the organization or site level that the
	            // request reports for that variable.
	            String process = ((Mbo) SR).getMboServer()
	                            .getMaxVar()
	                            .getString("WFONCRSUBMISSION", SR.getOrgSiteForMaxvar("WFONCRSUBMISSION"));
	
	            String processRP = ((Mbo) SR).getMboServer()
	                            .getMaxVar()
	                            .getString("WFONCRSUBMISSIONRP", SR.getOrgSiteForMaxvar("WFONCRSUBMISSIONRP"));
	
	            String verifyMgr = ((Mbo) SR).getMboServer().getMaxVar()
	                            .getString("VERIFYSUPERVISOR", SR.getOrgSiteForMaxvar("VERIFYSUPERVISOR"));
	
	            // Only the exact string "1" enables both the supervisor check and the workflow
	            // start. Any other value, or null, goes straight to save with no workflow.
	            if (verifyMgr != null && verifyMgr.equals("1"))
	            {
	                //-- Implement the direct manager check
	                SRRemote sr = SR;
	                if (sr != null)
	                {
	                    // Only the first offering of the request is used. If its APPLM flag is
	                    // true, the supervisor check is skipped.
	                    OfferingRemote offering = (OfferingRemote)sr.getMboSet("PMSCOFFERING").getMbo(0);
	                    boolean applm = offering.getBoolean("APPLM");
	                    if (! applm)
	                    {	                                
		                    PersonRemote person = (PersonRemote)sr.getMboSet("PMSCAFFECTEDPERSON").getMbo(0);
		                    String supervisor = person.getString("SUPERVISOR");
		                    if (supervisor == null || supervisor.length() <= 0)
		                    {
		                         // This exception is caught by the catch below, so the request is
		                         // closed with this message in its work log and no workflow is
		                         // started.
		                         throw new psdi.util.MXApplicationException("pmscsecommon","verifySupervisorError") ;
		                    }    
		                    LogHelper.debugNote(CLASS, METHOD, "The Person record has value for the supervisor attribute." );
	                    }
	                }
	                
	                // This test passes if either workflow name is set. The offering's applyrp flag
	                // then picks one. For example, with applyrp true, WFONCRSUBMISSIONRP empty and
	                // WFONCRSUBMISSION set, only a debug note is written and no workflow starts.
	                if (
	                    (process != null && process.length() > 0) ||
	                    (processRP != null && processRP.length() > 0)
	                )
		
	                {
	                    WorkFlowServiceRemote wfService = (WorkFlowServiceRemote) MXServer.getMXServer().lookup(
	                            "WORKFLOW");
	                    
	                    OfferingRemote offering = (OfferingRemote)sr.getMboSet("PMSCOFFERING").getMbo(0);
	                    boolean applyrp = offering.getBoolean("applyrp");
	                    LogHelper.debugNote(CLASS, METHOD, "TicketID: " + sr.getString("ticketid") + " applyrp: " + applyrp );
	                    if (applyrp)
	                    {
	                    	if(processRP!=null && processRP.length()>0){	                    	
	                        	wfService.initiateWorkflow(processRP, sr);
	                    	} else {
	                    		LogHelper.debugNote(CLASS, METHOD, "Cannot invoke Apply Response Plan workflow on Catalog Request submission. Workflow is not configured." );
	                    	}
	                    } else {
	                	    if (process != null && process.length() > 0 )
	                	    {
	                	        wfService.initiateWorkflow(process, sr);
	                	    }else{
	                	    	LogHelper.debugNote(CLASS, METHOD, "Cannot invoke default workflow on Catalog Request submission.  Workflow is not configured." );
	                	    }
	                    }
	                }
	            }
	            // Save runs whether or not a workflow was started.
	            srs.save();
	        }
	        catch (Throwable e)
	        {
	            // Throwable is caught, so errors as well as exceptions lead to the request being
	            // logged and closed.
	            handleTopLevelSRFail(SR, e);
	        }
	        finally
	        {
	            // On failure, handleTopLevelSRFail has already rolled back and closed this same
	            // set before opening its own.
	            srs.close();
	        }
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
    }

    /**
     * Adds log entries from the exception until it hits the top level exception where it closes the
     * SR and saves to the database
     * 
     * @param SR The service request
     * @param e The exception that occurred on its initiation.
     */
    public static void handleTopLevelSRFail(SRRemote SR, Throwable e)
    {
        final String METHOD = "handleTopLevelSRFail";

        LogHelper.logException(LOGGER, CLASS, METHOD, e);
        e.printStackTrace();
        try
        {
            // The unique id and user info are taken before the rollback so the request can be
            // reloaded into a fresh set afterwards.
            long sruid = SR.getUniqueIDValue();
            MboSetRemote srs = SR.getThisMboSet();
            UserInfo userInfo = SR.getUserInfo();
            // Rolling back drops the failed changes, so the work log entries and the close are
            // saved on a clean copy.
            srs.rollback();
            srs.close();
            srs = MXServer.getMXServer().getMboSet("SR", userInfo);
            SR = (SRRemote) srs.getMboForUniqueId(sruid);
            Throwable newThrow;
            // Each pass adds one work log entry, then follows the MXException detail, or the cause
            // if there is no detail. Example: a BgInitFailure wrapping MXException A, whose cause
            // is B. The first pass skips the wrapper and logs A's group, key and parameters. A has
            // no detail, so the next pass follows A's cause and logs B under the generic key with
            // its stack trace.
            for (Throwable nested = e; nested != null; nested = newThrow)
            {
                newThrow = null;
                // These defaults apply to throwables that are not MXExceptions. Such a throwable
                // is logged with itself and its stack trace as the message parameters.
                String msgGroup = "ctjzh";
                String msgKey = "SR_unexpected_exception";
                Object[] parameters = new Object[] { nested, getStackTrace(nested) };
                if (nested instanceof MXException)
                {
                    MXException mxe = (MXException) nested;
                    if ("workflow".equals(mxe.getErrorGroup()) && "BgInitFailure".equals(mxe.getErrorKey()))
                    {
                        // skip the general BgInitFailure messages
                        nested = mxe.getDetail();
                    }
                }
                if (nested instanceof MXException)
                {
                    MXException mxe = (MXException) nested;
                    msgGroup = mxe.getErrorGroup();
                    msgKey = mxe.getErrorKey();
                    parameters = mxe.getParameters();
                    newThrow = mxe.getDetail();
                }
                WorkorderHelper.addMessagesToServiceRequestWorkLog(msgGroup, msgKey, parameters, SR);
                if (newThrow == null)
                    newThrow = nested.getCause();
            }
            // The request is closed only after the whole chain is logged. The save then commits
            // both the log entries and the close.
            WorkorderHelper.closeRequest(SR);

            srs.save();
        }
        catch (Exception ee)
        {
            // Failures during cleanup are only logged and never rethrown, so the calling action
            // finishes normally.
            LogHelper.logException(LOGGER, CLASS, METHOD + ": Could not close service request", ee);
        }
        return;
    }

    /**
     * Returns the stack trace of a throwable as a string, equivalent to Throwable.printStackTrace()
     * 
     * @param aThrowable the throwable to print
     * @return the stack trace as string.
     */
    public static String getStackTrace(Throwable aThrowable)
    {
        // The trace is printed into an in-memory writer instead of standard error, so it can be
        // passed on as a work log message parameter.
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        aThrowable.printStackTrace(printWriter);
        return result.toString();
    }

}
