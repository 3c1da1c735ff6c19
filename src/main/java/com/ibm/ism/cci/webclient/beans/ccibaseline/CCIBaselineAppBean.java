/*
 * Handles the actions of the baseline application: activation, validation, comparison with actual
 * CIs, creating a new copy, and deletion from the list tab. ACTIVATE, COMPACTUAL and the list-tab
 * DELETE run through the client session's long-operation support, which they check with runLongOp,
 * hasLongOpStarted and hasLongOpCompleted. In these methods the work sits under a runLongOp check,
 * and the closing message sits under a hasLongOpCompleted check. COMPACTUAL stores the comparison
 * request id in reqid, and the comparison dialog bean reads it through getRequestID to filter its
 * rows. COMPACTUAL and DELETE ask for confirmation by throwing MXApplicationYesNoCancelException,
 * and they read the answer on a later call.
 */
package com.ibm.ism.cci.webclient.beans.ccibaseline;

import com.ibm.ism.cci.app.ccibaseline.CCIBaseline;
import com.ibm.ism.cci.app.ccibaseline.CCIBaselineConstants;
import com.ibm.ism.cci.app.ccibaseline.CCIBaselineRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.util.ArrayList;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;

public class CCIBaselineAppBean extends psdi.webclient.system.beans.AppBean implements CCIBaselineConstants 
{
	/**
	 * The IBM_COPYRIGHT notice.
	 */
	public static final String IBM_COPYRIGHT = 
"\n\nLicensed Materials - Property of IBM\n" +
"5725-E24\n" +
"(C)Copyright IBM Corporation 2007, 2012.\n" +
"All Rights Reserved.\n" +
"US Government Users Restricted Rights - Use, duplication \n" + 
"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class<CCIBaselineAppBean> CLASS = CCIBaselineAppBean.class;

	/**
	 * Holds the id returned by the last compareToActual call in this bean, or 0 before any
	 * comparison.
	 */
	private long reqid = 0;

	protected void initialize() throws MXException, java.rmi.RemoteException
	{
		super.initialize();
	}

	public int ACTIVATE() throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "ACTIVATE()";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");

		boolean was = false;

		if(clientSession.runLongOp(this,"ACTIVATE"))
		{
			// Saves pending edits and re-reads the record, so the active flag checked below comes
			// from stored data.
			saveAndRefetch();
			MboRemote asMboRemote = this.getMbo();
			CCIBaselineRemote activeOne = (CCIBaselineRemote)asMboRemote;

			was = activeOne.getBoolean("active");

			// If the baseline is already active, nothing is changed or saved.
			if(!was)
			{
				PmCciLogHelper.debugNote(CLASS,METHOD,"selected was not active "+ activeOne.getString("baselinenum") + ":" + activeOne.getString("version"));
				activeOne.activate();
				SAVE();

			}
		}

		// The flag was is only set on a pass where runLongOp returned true, so on any other pass
		// it stays false and the message depends on hasLongOpCompleted alone.
		if(clientSession.hasLongOpCompleted() && was == false)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "system", "saverecord", null);
		}

		PmCciLogHelper.debugExit(CLASS,METHOD,"");

		return 1;
	}

	public int VALIDATE() throws MXException, java.rmi.RemoteException
	{
		CCIBaselineRemote activeOne = (CCIBaselineRemote)this.getMbo();

		try
		{
			// A validation failure leaves as an exception, so the success box only appears when
			// validateBaseline returns normally; the catch clauses rethrow unchanged.
			activeOne.validateBaseline(false);
			clientSession.showMessageBox("baseline", "ValidationSuccessful", (String[])null);
		}
		catch(MXException validError) 	{throw validError;}
		catch(java.rmi.RemoteException rE)	{throw rE;}
		return 1;
	}

	public int COMPACTUAL() throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "COMPACTUAL()";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");

		CCIBaseline thisMbo = (CCIBaseline)this.getMbo();
		psdi.security.UserInfo ui = this.app.getDataBean().getMboSet().getUserInfo();

		// The member check, validation and prompt run only before the long operation starts, so
		// the later calls that drive the operation skip them.
		if(!clientSession.hasLongOpStarted())
		{
			int userInput = 0;
			try
			{
				// The member set is closed on every path before leaving the try block.
				MboSetRemote members = thisMbo.getMembersFromDatabase(true);
				if(members == null || members.isEmpty())
				{
					if(members != null)
						members.close();
					// A null or empty member set and a failure in validate() all reach the catch
					// below, which reports baselineNotValidCannotCompare with the baseline number
					// and version.
					throw new Exception(); //will be handled below.
				}
				members.close();

				//The baseline could ALSO need to be validated if something changed there...
				thisMbo.validate();

			}
			catch(Exception any)
			{
				Object[] params = new Object[]{thisMbo.getString("BASELINENUM"),thisMbo.getString("VERSION")};
				if (psdi.util.BidiUtils.isBidiEnabled()) {
					String blName = thisMbo.getName();
					String lc = ui.getLangCode();

					params[0] = BidiUtils.buildAndPush(blName, "BASELINENUM", (String)params[0], lc);
					params[1] = BidiUtils.buildAndPush(blName, "VERSION", (String)params[1], lc);
				}

				throw new MXApplicationException("baseline", "baselineNotValidCannotCompare",
							params
							);
			}

			// Any answer other than 16 or -1 falls through the switch to the long operation.
			userInput = psdi.util.MXApplicationYesNoCancelException.getUserInput("do_baseline_comparison", MXServer.getMXServer(), ui);
			String error_Group = "baseline";
			switch(userInput)
			{
			case 16: // No
				PmCciLogHelper.debugExit(CLASS,METHOD,"");
				return 1;
			case -1:  // no answer yet, ask the user
				throw new MXApplicationYesNoCancelException("do_baseline_comparison",error_Group,"do_baseline_comparison",(Object[])null);
			}
		}
		if(clientSession.runLongOp(this,"COMPACTUAL"))
		{
			PmCciLogHelper.debugNote(CLASS,METHOD,"Call compareToActual with requestid.");
			// The dialog bean uses the stored request id to select this comparison's results.
			reqid = thisMbo.compareToActual();
		}

		if(clientSession.hasLongOpCompleted())
		{
			// The dialog is loaded only after the comparison completes, so its query sees the new
			// reqid.
			clientSession.loadDialog("COMPACTUAL");
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "system", "saverecord", null);
		}

		PmCciLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}

	/**
	 * Saves, discards cached rows and moves to row 0, so callers work on freshly fetched data.
	 */
	private void saveAndRefetch()  throws MXException, java.rmi.RemoteException
	{
		save();
		reset();
		setCurrentRow(0);
	}

	public int NEWCOPY() throws MXException, java.rmi.RemoteException
	{
		final String METHOD = "NEWCOPY()";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");

		saveAndRefetch();
		CCIBaselineRemote activeOne = (CCIBaselineRemote)this.getMbo();
		try
		{
			// A null copy leaves the bean on the original record.
			MboRemote newMbo = activeOne.newcopy();
			if(newMbo != null)
			{
				// Points the bean at the copy's position and shows its data, and increments
				// saveCount only when saveCount is not negative.
				currentRow = mboSetRemote.getCurrentPosition();
				invalidateTableData();
				setCurrentRecordData(newMbo);
				if(saveCount > -1)
					saveCount++;
			}
		}
		catch(MXException validError) 	{throw validError;}
		catch(java.rmi.RemoteException rE)	{throw rE;}
		PmCciLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}

	/*
     * Override this method to implement an action for the DELETE function.
    */
	public int DELETE() throws MXException, java.rmi.RemoteException
	{
		String METHOD = "DELETE";
		PmCciLogHelper.debugEntry(CLASS,METHOD,"");

		// Only the list tab uses the bulk path below; elsewhere the inherited DELETE runs.
		if (app.onListTab())
		{
			ResultsBean rsb = getResultsBean();
			MboSetRemote rsbMboSet = rsb.getMboSet();

			Vector selectedMbos = rsbMboSet.getSelection();
			WebClientEvent event = clientSession.getCurrentEvent();
			int msgRet = event.getMessageReturn();

			// Before any answer (a negative message return) and before the long operation starts,
			// this either fails on an empty list or asks for confirmation, quoting the row count
			// when no rows are selected.
			if ((msgRet < 0) && !clientSession.hasLongOpStarted())
			{
				if (rsb.isEmpty())
				{
					throw new psdi.util.MXApplicationException("jspmessages", "table_noselectedrows");
				}
				else if (selectedMbos.isEmpty())
				{
					Object[] parms = {rsbMboSet.count()};
					throw new MXApplicationYesNoCancelException("listdeletecontinueid", "baseline", "deleteallcontinue", parms);
				}
				else
				{
					throw new MXApplicationYesNoCancelException("listdeletecontinueid", "baseline", "deleteselectedcontinue");
				}
			}

			// Deletion runs when the answer is 8 and runLongOp returns true, or on a later pass
			// with another answer while the operation is started but not completed.
			if ((msgRet == 8 && clientSession.runLongOp(this, "DELETE")) || 
					(msgRet != 8 && clientSession.hasLongOpStarted() && !clientSession.hasLongOpCompleted()))
			{
				ArrayList<Long> deleteMboIDs = new ArrayList<Long>();
				ArrayList<String> deleteBaselines = new ArrayList<String>();
				// With no selection, every row in the result set is deleted, walked by index until
				// getMbo returns null.
				if (selectedMbos.isEmpty())
				{
					int i = 0;
					MboRemote mbo;
					while ((mbo = rsbMboSet.getMbo(i)) != null)
					{
						// Every row's access is checked while the list is gathered, before the
						// delete loop, so an exception here leaves all rows undeleted.
						mbo.sigOptionAccessAuthorized("DELETE");
						String id = mbo.getString("baselinenum") + ":" + mbo.getString("version");
						deleteBaselines.add(id);
						// The unique ids let each row be found again after the saves inside the
						// delete loop change the set.
						deleteMboIDs.add(new Long(mbo.getUniqueIDValue()));
						i++;
					}
				}
				else
				{
					for (int i = 0; i < selectedMbos.size(); ++i)
					{
						MboRemote mbo = (MboRemote)selectedMbos.get(i);
						mbo.sigOptionAccessAuthorized("DELETE");
						String id = mbo.getString("baselinenum") + ":" + mbo.getString("version");
						deleteBaselines.add(id);
						deleteMboIDs.add(new Long(mbo.getUniqueIDValue()));
					}
				}
				// Interactive mode is off for the loop and turned back on after it.
				rsbMboSet.getUserInfo().setInteractive(false);
				rsbMboSet.getWarnings();
				for (int i = 0; i < deleteMboIDs.size(); ++i)
				{
					long mboID = deleteMboIDs.get(i).longValue();
					MboRemote mbo;
					// A row that can no longer be found is logged as already deleted and skipped.
					if((mbo = rsbMboSet.getMboForUniqueId(mboID)) == null) {
						PmCciLogHelper.infoNote(CLASS,METHOD,"Delete baseline id = " + mboID + ", baseline = " + deleteBaselines.get(i) + ", already deleted");
					} else {
						PmCciLogHelper.infoNote(CLASS,METHOD,"Delete baseline, id = " + mboID + ", baseline = " + deleteBaselines.get(i));
						try
						{
							mbo.delete();
							// Each deletion is saved on its own, and an MXApplicationException is
							// kept as a warning so the loop goes on with the remaining baselines.
							rsbMboSet.save();
						}
						// record the failure as a warning and go on with the next baseline
						catch (MXApplicationException e)
						{
							PmCciLogHelper.errorNote(CLASS, METHOD, e.getMessage());
							PmCciLogHelper.logException(CLASS, METHOD, e);
							rsbMboSet.addWarning(e);
						}
					}
				}
				rsbMboSet.setQbe("ccibaselineid", "");
				rsbMboSet.getUserInfo().setInteractive(true);
				rsb.save();
			}

			if (clientSession.hasLongOpCompleted())
			{
				// Reloads the list and reports once the long operation has finished.
				rsb.reloadTable();
				clientSession.showMessageBox(event, "system", "deleterecords", null);
			}
		}
		else
		{
			super.DELETE();
		}

		PmCciLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}

	public long getRequestID()
	{
		return reqid;
	}
}
