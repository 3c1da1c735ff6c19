/*
 * Backs a dialog for picking one relation record for the rule that is the application's main
 * record. The execute override returns 1 and changes nothing. The selection takes effect only
 * through addRelationship, which copies the chosen RELATIONNUM onto the rule, closes the dialog
 * and refreshes the main view.
 */
package com.ibm.ism.pmchg.webclient.beans.ia;

import com.ibm.ism.pmchg.app.ia.PmChgIaRuleRemote;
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
 * This class is responsible for selecting a relation.
 * 
 * 
 */
public class PmChgIaSelectRelationBean extends MultiselectDataBean implements MboConstants 
{		
	/**
	 * default constructor
	 * 
	 * 
	 */
	public PmChgIaSelectRelationBean()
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
		// Confirming through the standard execute path writes nothing. Only addRelationship
		// applies the choice.
		return 1;
	}
	
	/**
	 * Add the selected result of related record to the Action.
	 * @return int
	 */
	public int addRelationship() throws MXException, RemoteException 
	{
		final String METHOD = "addRelationship";
		PmChgLogHelper.debugEntry(CLASS,"addRelationship","");

		// The main record must be a PmChgIaRuleRemote, because it is cast to that type below, and
		// any other type makes the cast throw.
		MboRemote pmChgIaRuleMbo = (MboRemote)app.getAppBean().getMbo();
		PmChgLogHelper.debugNote(CLASS,"addRelationship","appBean.getMBO-->"+ pmChgIaRuleMbo.getName());
		MboRemote relation = getMbo();
		// getMbo gives this dialog's current row. With no current row, the pmunknownerror message
		// is raised and the rule is left unchanged.
		if (relation == null) 
		{
		  throw new MXApplicationException("pmchg", "pmunknownerror");
		}
		else
		{
		  PmChgLogHelper.debugNote(CLASS,"addRelationship","getMBO-->"+relation.getName());
		}

		PmChgIaRuleRemote iaRule = (PmChgIaRuleRemote)pmChgIaRuleMbo;
		// The value is set before the dialog is closed and the main view refreshed, so the
		// refreshed view shows the new relation number.
		iaRule.setValue("RELATIONNUM",relation.getString("RELATIONNUM"));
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
	private static final Class CLASS = PmChgIaSelectRelationBean.class;
}
