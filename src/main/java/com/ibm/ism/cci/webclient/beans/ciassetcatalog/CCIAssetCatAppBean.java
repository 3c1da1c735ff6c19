/*
 * Extends the classification application bean so that saving, building a CI hierarchy template and
 * picking a classification group each do extra work on the current classification record. SAVE
 * asks two questions only when spec rows are being added: whether values should be copied to
 * actual CIs, and whether the save should run in the background. It passes both answers to the
 * classification record as flags before saving. Questions use the yes/no/cancel round trip:
 * getUserInput returns -1 while no answer is stored, so the method throws the exception to ask and
 * is entered again once the user answers.
 */
package com.ibm.ism.cci.webclient.beans.ciassetcatalog;

import com.ibm.ism.cci.app.ciassetcatalog.CCIClassStructure;
import com.ibm.ism.cci.app.ciassetcatalog.CIClassSpec;
import com.ibm.ism.cci.util.EmailHelper;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.servlet.ServletException;

import psdi.app.assetcatalog.ClassStructure;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.webclient.beans.pluspclas.PlusPAssetCatAppBean;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class CCIAssetCatAppBean extends PlusPAssetCatAppBean
{
	/**
	 * Class tag passed to every debug and exception log call in this bean.
	 */
	private static final Class<CCIAssetCatAppBean> CLASS = CCIAssetCatAppBean.class;
	
	@Override
	/**
	 * Asks the user whether values for newly added specs should be copied to actual CIs and,
	 * when the user has an e-mail address, whether the save should run in the background.
	 */
	public int SAVE() throws MXException, RemoteException
	{
		final String METHOD = "SAVE";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		// Prompting happens only before a long operation has started; when SAVE is re-entered as
		// that long operation, it goes straight to runLongOp below.
		if (sessionContext.haslongOpStarted() == false)
		{
			MboRemote classStructureMbo = this.getMbo();
			if (classStructureMbo != null)
			{
				MboSetRemote classSpecSet = classStructureMbo.getMboSet("CLASSSPEC");
				// The count with flag 2 becomes additions; when it is zero, both prompts are
				// skipped and the save runs as a normal long operation.
				int additions = classSpecSet.count(2);
				if (additions > 0 )
				{
					MboRemote classSpec = null;
					// The :assetattrid bind is filled from each classSpec, so the fetched set
					// holds actual CI spec rows for that same attribute.
					String sql = "assetattrid=:assetattrid";
					int userInput;
					UserInfo ui = classStructureMbo.getUserInfo();
					userInput = MXApplicationYesNoCancelException.getUserInput("copy_actualci_value", MXServer.getMXServer(), ui);
                    // The copy question is only raised if a new CI spec already has actual CI spec
                    // rows; otherwise userInput stays -1, the switch takes its default, and
                    // copyValue stays false.
                    if(userInput == -1)
                    {
						// Walks the spec set until getMbo returns null past the last row.
						for (int i = 0; (classSpec = classSpecSet.getMbo(i)) != null; i++)
						{
							if (classSpec.toBeAdded() && ((CIClassSpec)classSpec).isUseWithObject("CI") == true)
							{
								MboSetRemote actciSpecSet = classSpec.getMboSet("$actcispec", "ACTCISPEC", sql);
								if (actciSpecSet.isEmpty() == false)
								{
									// Throwing ends this call; the answer is read by getUserInput
									// when SAVE runs again.
									throw new MXApplicationYesNoCancelException("copy_actualci_value", "ccicicatalog", "copy_actualci_value",
											new Object[0]);
								}
							}
						}
					}
                    boolean copyValue = false;
                    boolean runInBackground = false;
                    switch(userInput)
                    {
						case MXApplicationYesNoCancelException.YES:
							copyValue = true;
							break;
						case MXApplicationYesNoCancelException.NO:
							copyValue = false;
							break;
						default:
							break;
					}
					// Users with a null or blank e-mail address are never asked and always save in
					// the foreground.
					String email = ui.getEmail();
					if (email != null && "".equals(email.trim()) == false)
					{
						// A failed mail check skips the prompt and keeps the save in the foreground;
						// otherwise runInBackground is decided by the answer below.
						try
						{
							EmailHelper.checkMailSetup();
							userInput = MXApplicationYesNoCancelException.getUserInput("addSpecsInBackground", MXServer.getMXServer(), ui);
						}
						catch (MXApplicationException e)
						{
							userInput = MXApplicationYesNoCancelException.NO;
						}
						switch(userInput)
						{
							// Here YES runs the save in the background and any other answer keeps
							// it in the foreground, so the message text must match this mapping.
							case MXApplicationYesNoCancelException.YES:
								runInBackground = true;
								break;
							// -1 means the background question has not been answered yet, so it is
							// raised with the e-mail address as message parameter.
							case -1:
								Object[] parms =
								{ email };
								// With bidi enabled, the address is wrapped for display in the
								// user's language before being shown.
								if (BidiUtils.isBidiEnabled())
								{
									parms[0] = BidiUtils.buildAndPush("EMAIL", "EMAILADDRESS", (String) parms[0], ui.getLangCode());
								}
								throw new MXApplicationYesNoCancelException("addSpecsInBackground", "ccipmp", "runThisProcessInBackground", parms);
								default:
									runInBackground = false;
									break;
						}
							
					}
					((CCIClassStructure)classStructureMbo).toCopyValue(copyValue);
					((CCIClassStructure)classStructureMbo).setRunInBackground(runInBackground);
					((CCIClassStructure)classStructureMbo).setAlreadyPrompted(true);
					// A background save calls save() directly and returns, bypassing runLongOp and
					// the saved-record message below.
					if (runInBackground)
					{
						this.save();
						PmCciLogHelper.debugExit(CLASS, METHOD, "background save initiated");
						return 1;
					}
				}
			}
		}

		// runLongOp gets the event name SAVE so it can run this method again; save() only runs
		// here when it returns true.
		if (sessionContext.runLongOp(this, "SAVE"))
		{
			this.save();
		}

		// The saved-record message and the refresh are shown only after the long operation has
		// completed.
		if (sessionContext.haslongOpCompleted())
		{
			Utility.showMessageBox(sessionContext.getCurrentEvent(), "system", "saverecord", null);
			sessionContext.queueRefreshEvent();
		}
		final int retValue = 1;
		PmCciLogHelper.debugExit(CLASS, METHOD, "return " + retValue);
		return retValue;
	}

	/**
	 * Adds a CI template row for the current classification when it is top level for CI and has
	 * none yet. It returns 2 on success or when a template already exists, and 0 when a message
	 * box is shown instead.
	 */
	@Override
	public int CIHIERAR() throws RemoteException, IOException, ServletException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int retValue = 2;
		try
		{
			String SHOWMANAGECIHIERARCHIES = "0";
			MaxVarServiceRemote maxVarService = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
			SHOWMANAGECIHIERARCHIES = maxVarService.getString("SHOWMANAGECIHIERAR", null);
			// Any variable value other than "1" stops the action with a message pointing
			// elsewhere.
			if (SHOWMANAGECIHIERARCHIES.equals("1") == false)
			{
				throw new MXApplicationException("citemplate", "UseDeployersWorkbenchMessage");
			}

			// Unsaved changes block the action; the user is told to save first and 0 is returned.
			if (toBeSaved())
			{
				clientSession.showMessageBox(event, "jspmessages", "cancelactionsave", null);
				retValue = 0;
				return retValue;
			}

			ClassStructure classStructureMbo = (ClassStructure)getMbo();
			if (classStructureMbo.isTopLevel("CI"))
			{
				SqlFormat sqlf = new SqlFormat(classStructureMbo.getUserInfo(), "ciclassid=:1");
				sqlf.setObject(1, "CITEMPLATE", "ciclassid", (String)getString("classstructureid"));
				// Existing templates are looked up by the classification's classstructureid; one
				// match is enough to skip the insert.
				MboSetRemote msr = classStructureMbo.getMboSet("$CITEMPLATE1", "CITEMPLATE", sqlf.format());
				if (msr.isEmpty())
				{
					msr = classStructureMbo.getMboSet("CITEMPLATE");
					// Auto-key is turned off before add, and the template's keys are set from the
					// classification just after.
					msr.setAutoKeyFlag(false);
					MboRemote templateMbo = msr.add();
					// Both ciclassid and topciclassid get the same id because this classification
					// is itself the top level.
					templateMbo.setValue("ciclassid", ((String)getString("classstructureid")), 11L);
					templateMbo.setValue("topciclassid", ((String)getString("classstructureid")), 11L);
				}

			}
			else
			{
				clientSession.showMessageBox(event, "citemplate", "classstructuremustbetoplevel", null);
				retValue = 0;
			}

		}
		catch (MXException e)
		{
			// Any MXException, including the blocking variable check, is shown to the user and 0
			// is returned.
			clientSession.showMessageBox(event, e);
			retValue = 0;
		}

		return retValue;
	}
	
	/**
	 * Sets the classification group of the current classification when the lookup returns
	 * a classification group; other lookups are handled by the base class.
	 */
	@Override
	public synchronized int returnLookupValue(MboRemote lookupMbo) throws MXException
	{
		final String METHOD = "returnLookupValue";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		int returnValue = 1;
		
		// Only the classification group lookup is handled here; every other return attribute goes
		// to the base class.
		if (returnAttribute.equals("CCICLASSIFICATIONGROUP.NAME"))
		{
			try
			{
				MboRemote currentClassification = getMbo();
				String classificationGroupid = lookupMbo.getString("classificationgroupid");
				// The group id goes onto the classification record and the group name onto the
				// displayed field, so both stay in step.
				currentClassification.setValue("classificationgroupid", classificationGroupid, 11L);
				setValue("CCICLASSIFICATIONGROUP.NAME", lookupMbo.getString("name"), 11L);
				BoundComponentInstance component = (BoundComponentInstance) getReturnComponent();
				// Marks the return component's data as not valid so it is read again.
				component.setDataValid(false);
			}
			catch(RemoteException re)
			{
				// A RemoteException is only logged; the method still returns 1.
				PmCciLogHelper.logException(CLASS, METHOD, re);
			}
			returnValue = 1;
		} else
		{
			returnValue = super.returnLookupValue(lookupMbo);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "ClassificationGroup added for classification");
		return returnValue;
	}
}
