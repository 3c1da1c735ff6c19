/*
 * Backs a dialog for picking one condition record as the source condition of the rule that is the
 * application's main record. The execute override returns 1 and changes nothing. The choice is
 * applied by addCondition, which copies the chosen CONDITIONNUM into SOURCECONDITION, closes the
 * dialog and refreshes the main view.
 */
package com.ibm.ism.pmchg.webclient.beans.ia;

import com.ibm.ism.pmchg.app.ia.PmChgIaRule;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This class is responsible for selecting for source condition.
 * 
 * 
 */
public class PmChgIaSelectSourceConditionBean extends MultiselectDataBean implements MboConstants 
{		
	/**
	 * default constructor
	 * 
	 * 
	 */
	public PmChgIaSelectSourceConditionBean()
	{
		super();
	}
	
	/**
	 * initialize method which is called on creation
	 * 
	 * 
	 */
	public void initialize() throws MXException, java.rmi.RemoteException 
	{
		super.initialize();
	}
	
	/**
	 * Execute the action
	 *  @param	mboset
	 *          mboset
	 */
	public int execute(MboSetRemote mboset) throws MXException, RemoteException 
	{
		// Confirming through the standard execute path writes nothing. Only addCondition applies
		// the choice.
		return 1;
	}
	
	public int addCondition() throws MXException, RemoteException 
	{
		final String METHOD = "addCondition";
		PmChgLogHelper.debugEntry(CLASS,"addCondition","");

		// The main record must be a PmChgIaRule, because it is cast to that class below, and any
		// other type makes the cast throw.
		MboRemote pmChgIaRuleMbo = (MboRemote)app.getAppBean().getMbo();
		PmChgLogHelper.debugNote(CLASS,"addCondition","appBean.getMBO-->"+ pmChgIaRuleMbo.getName());
		MboRemote condition = getMbo();
		// getMbo gives this dialog's current row. With no current row, the pmunknownerror message
		// is raised and the rule is left unchanged.
		if (condition == null) 
		{
		  throw new MXApplicationException("pmchg", "pmunknownerror");
		}
		else
		{
		  PmChgLogHelper.debugNote(CLASS,"addCondition","getMBO-->"+condition.getName());
		}

		PmChgIaRule iaRule = (PmChgIaRule)pmChgIaRuleMbo;
		// The value is written before the dialog is closed and the view refreshed, so the
		// refreshed view shows the new source condition.
		iaRule.setValue("SOURCECONDITION",condition.getString("CONDITIONNUM"));
		WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel",app.getCurrentPageId(), null, clientSession));
		app.getAppBean().refreshTable();
		return 1;
	}

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n" +
	"5725-E24\n" +
	"(C)Copyright Acme Software 2007, 2012.\n" +
	"All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication \n" +
	"or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
	private static final Class CLASS = PmChgIaSelectSourceConditionBean.class;
}
