/*
 * Web service that turns a situation, managed system and domain into a saved work order and then
 * starts a workflow on it. createSituationWorkorder checks the three strings and calls the
 * three-argument createWorkorder. That method gets a blank record from createWorkorder(), stamps
 * ACTSTART through startTimer, sets the extension fields and a description, tries to move the
 * status to INPRG, then saves and closes the set. The entry point then reads the unique id and
 * WONUM. Because isAutoInitiate returns true, it passes the id to initiateWorkflow, which reloads
 * the record from a fresh set and starts PMZHBPMAIN if that workflow is active.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmcom.PmComWOService;
import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import javax.jws.WebMethod;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * PMCOM workorder service implementation 
 * This web service is used to create workorders from situations
 * on top of PMCOM foundation web service.
 */
public class PmZhbPWOService extends PmComWOService implements PmZhbPWOServiceRemote
{
	static final String IBM_COPYRIGHT = 		"Licensed Materials - Property of IBM\n" +
			"5724-W78\n" +
			"(C) Copyright IBM Corp. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = PmZhbPWOService.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616524468203330782L;
	
	/**
	 * Creates a new instance of this class using the provided mxServer
	 * @param mxServer MXServer MBO is run on
	 * @throws RemoteException
	 */
	public PmZhbPWOService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/**
	 * Creates a new instance of this class
	 * @throws RemoteException
	 */
	public PmZhbPWOService() throws RemoteException
	{
		super();
	}

	/**
	 * New Situation workorder creation method.
	 * To change the behaviour of the method please use the method createWorkorder(Situation, ManagedSystem, Domain)
	 * 
	 * @param situation
	 * @param system
	 * @param domain
	 */
	@WebMethod
	public String createSituationWorkorder(String situation, String system, String domain)
			throws MXException, RemoteException
	{		
		final String METHOD = "createSituationWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The checks sit inside the try, so a failed check's MXException is rewrapped below as
		// CTJZH1000E, keeping only its message text.
		try 
		{
			// Check required parameter
			if (situation == null || situation.equals(""))
				PmZhbPUtil.errorInvalidParamter(CLASS, METHOD, "CTJZH1001E_INVALID_PARAMETER", "situation", situation);
			
			// Check required parameter
			if (system == null || system.equals(""))
				PmZhbPUtil.errorInvalidParamter(CLASS, METHOD, "CTJZH1001E_INVALID_PARAMETER", "system", system);
			
			// Check required parameter
			if (domain == null || domain.equals(""))
				PmZhbPUtil.errorInvalidParamter(CLASS, METHOD, "CTJZH1001E_INVALID_PARAMETER", "domain", domain);

			WorkOrderMboRemote child = null;
			child = createWorkorder(situation, system, domain);
			
			// The id and WONUM are read before closing. The id lets initiateWorkflow reload the
			// record from a new set instead of using this one.
			long childId = child.getUniqueIDValue();
			String childNum = child.getString("WONUM");
			child.getThisMboSet().save();
			child.getThisMboSet().close();

			// This always starts the workflow here, because isAutoInitiate returns true. A
			// subclass can override it to turn this step off.
			if (isAutoInitiate())
				initiateWorkflow(childId);

			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
			
			// The success reply is a fixed prefix plus the new number; for example, a work order
			// numbered 1042 gives "PMBCM2200I: 1042".
			return "PMBCM2200I: " + childNum;
			
		} catch (MXException e)
		{
			throw new PmZhbApplicationException("ctjzh", "CTJZH1000E_WS_INVOCATION", new Object[] { e.getMessage() });
		}
	}

	public boolean isAutoInitiate() throws RemoteException
	{
		return true;
	}

	/**
	 * The description is built from the three inputs; for example, ("S1","SYS1","D1") gives "ITSAM
	 * Situation S1 on SYS1 within D1".
	 */
	public WorkOrderMboRemote createWorkorder(String situation, String managedSystemName, String domain)  
	throws MXException, RemoteException
	{
		final String METHOD = "createWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
			
		WorkOrderMboRemote mbo = null;
		try
		{
			mbo = createWorkorder();
	
			// ACTSTART is stamped from the server clock before any other field is filled.
			startTimer(mbo);
	
			mbo.setValue(PDMBO.A_PMZHBPWOEXT.PMZHBPSYS.toString(), managedSystemName);
			mbo.setValue(PDMBO.A_PMZHBPWOEXT.SITUATIONNAME.toString(), situation);
			mbo.setValue(PDMBO.A_PMZHBPWOEXT.PMZHBPDOM.toString(), domain);
			
			String description = "ITSAM Situation "
				+ situation
				+ " on "
				+ managedSystemName
				+ " within "
				+ domain;
			mbo.setValue(PDMBO.A_PMZHBPWOEXT.DESCRIPTION.toString(), description);
			
			// change status to INPRG, use maximo DD to get the correct value for current 
			// language
			Date date = MXServer.getMXServer().getDate();
			// The internal INPRG value is translated to this system's external status value before
			// the change. Any exception from the translation or the status change is only noted at
			// debug level, so a record that cannot reach INPRG is still saved.
			try
			{
				mbo.changeStatus(
					mxServer.getMaximoDD().getTranslator().toExternalDefaultValue(
						"wostatus", "INPRG", mbo), date,
					"Management Plan Started",
					MboConstants.NOACCESSCHECK);
			} catch (Exception e)
			{
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Workorder already started");
			}
		
			mbo.getThisMboSet().save();
		} catch (MXException e)
		{
			// The original exception is kept as the cause, and no message arguments are passed.
			throw new PmZhbApplicationException("ctjzh", "CTJZH1000E_WS_INVOCATION", null, e);
		} finally
		{
			// The set is closed whether the save succeeded or failed. The returned record belongs
			// to this closed set.
			if (mbo != null)
				mbo.getThisMboSet().close();
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return mbo;
	}

	/**
	 * Adds one record to a PMZHBPWO set fetched from the server, and raises CTJZH1002E if add
	 * returns null. The set stays open, and the caller must save and close it through
	 * getThisMboSet.
	 */
	public WorkOrderMboRemote createWorkorder()
	throws MXException, RemoteException
	{
		final String METHOD = "createWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	
		MboSetRemote mboSet = MboHelper.getMboSetFromMXServer(PDMBO.PMZHBPWO.PMZHBPWO.toString());
		MboRemote mbo = mboSet.add();
		
		if (mbo == null)
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Could not create Workorder Mbo (is null)");
			throw new PmZhbApplicationException("ctjzh","CTJZH1002E_WS_CREATEWO_FAILED" );
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return (WorkOrderMboRemote) mbo;
	}

	/**
	 * Uses the default workflow name PMZHBPMAIN.
	 */
	public void initiateWorkflow(long childId) throws MXException, RemoteException
	{
		String wfName = "PMZHBPMAIN";
		initiateWorkflow(childId, wfName);
	}

	/**
	 * The steps are: check the name, look up WFPROCESS rows matching it, reload the work order by
	 * its unique id, then start the workflow only if the workflow service reports it active for
	 * PMZHBPWO.
	 */
	public void initiateWorkflow(long childId, String wfName) throws MXException, RemoteException
	{
		final String METHOD = "initiateWorkflow";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// Check required parameter
		if (wfName == null || wfName.equals(""))
			PmZhbPUtil.errorInvalidParamter(CLASS, METHOD, "CTJZH1001E_INVALID_PARAMETER", "wfName", wfName);

		MboSetRemote wfSet = MboHelper.getMboSetFromMXServer("WFPROCESS");
		MboSetRemote childSet = null;
		try
		{
		// escape quotes so the name cannot break out of the SQL literal
		wfSet.setWhere("PROCESSNAME like '" + wfName.replace("'", "''") + "'");
		// reset runs the query again with the new where clause, so the count below reflects
		// wfName.
		wfSet.reset();
		
		// Because the match uses like, % or _ in wfName act as wildcards, and more than one row
		// can match. No rows raises CTJZH1003E.
		if (wfSet.count() == 0)
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "No such workflow '" + wfName + "'");
			throw new MXApplicationException("ctjzh", "CTJZH1003E_WS_NO_SUCH_WORKFLOW", new String[] { wfName });
		}
		
		childSet = MboHelper.getMboSetFromMXServer(PDMBO.PMZHBPWO.PMZHBPWO.toString());
		// getMboForUniqueId finds no record for an unknown id. That case throws CTJZH1001E right
		// away, so child is never used while null.
		MboRemote child = childSet.getMboForUniqueId(childId);
		
		if (child == null)
		{
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "invalid mbo (is null)");
			PmZhbPUtil.errorInvalidParamter(CLASS, METHOD, "CTJZH1001E_INVALID_PARAMETER", "workorder", "null");
		}

		// The workflow service is looked up by name on each call through the server this service
		// was built with.
		WorkFlowServiceRemote wfs = (WorkFlowServiceRemote)mxServer.lookup("WORKFLOW");
			
		// Only active workflows can be initiated
		if (wfs.isActiveProcess(wfName, PDMBO.PMZHBPWO.PMZHBPWO.toString(), child.getUserInfo()))
		{
			// Any exception from initiation, checked or unchecked, becomes CTJZH1004E with the
			// workflow name and original message.
			try
			{
				wfs.initiateWorkflow( wfName, child );
			} catch (Exception e)
			{
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Failed to initiate workflow  '" + wfName + "': " + e.toString());
				throw new PmZhbApplicationException("ctjzh", "CTJZH1004E_WS_INITIATE_WORKFLOW",
						new Object[] { wfName, e.getMessage() });
			}
		} else
		{
			// An inactive workflow is an error (CTJZH1005E), not a silent skip, so the web service
			// call fails.
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Could not initiate workflow: " + wfName + " not active ");
			throw new PmZhbApplicationException("ctjzh", "CTJZH1005E_WS_WORKFLOW_INACTIVE", new Object[] { wfName });
		}
		} finally
		{
			// Both sets are always closed. childSet is null when the workflow lookup threw before
			// it was fetched.
			wfSet.close();
			if (childSet != null)
				childSet.close();
		}
	}
	
	@Override
	public void init()
	{
		super.init();
	}
	
	/**
	 * Writes the server's current date, not the caller's clock, into ACTSTART. The record is left
	 * unsaved.
	 */
	public void startTimer(WorkOrderMboRemote wo) throws MXException, RemoteException
	{
		wo.setValue(PDMBO.A_PMZHBPWO.ACTSTART.toString(), MXServer.getMXServer().getDate());
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ism.pmzhb.pd.mbo.PmZhbPWOServiceRemote#testConnection()
	 */
	@WebMethod
	public void testConnection() throws RemoteException
	{
		// nothing to do
	}

}
