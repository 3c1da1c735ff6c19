package com.ibm.ism.pmsc.tmpl;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PmScFldCartTemplateList extends MboValueAdapter
{
	MboSetRemote templateSet = null;
	public static final String COPYRIGHT =
		"IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";

	Class<PmScFldCartTemplateList> CLASSNAME = PmScFldCartTemplateList.class;

	ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	/**
	 * Constructor - passes the MboValue to the superclass.
	 * 
	 * @param mbv
	 * @throws psdi.util.MXException
	 */
	public PmScFldCartTemplateList(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	
	/**
	 * This method initializes the Template Name and DESCRIPTION fields
	 * if there is only one Template available for selection.
	 *
	 * @throws psdi.util.MXException, java.rmi.RemoteException
	 */
	public void initValue() throws MXException, RemoteException
	{
		final String METHOD = "initValue";
		log.debugEntry(CLASSNAME, METHOD);

		MboValue mbv = getMboValue();
		Mbo updateMbo = mbv.getMbo();
		MboSetRemote mboSet = getList();
		
		// Defaults are filled in only when exactly one template exists; with zero or several, the
		// user must choose.
		if (mboSet.count() == 1)
		{
			log.debugNote(CLASSNAME, METHOD, "only 1");
			MboRemote templateMbo = mboSet.getMbo(0);
			
			String carttmplname  = templateMbo.getString("CARTTMPLNAME");
			String desc = templateMbo.getString("DESCRIPTION");
			// Sets TEMPLATELIST and DESCRIPTION together so the shown description matches the
			// preselected template.
			updateMbo.setValue("TEMPLATELIST", carttmplname, 11L);
			updateMbo.setValue("DESCRIPTION", desc, 11L);
		}			
		
		log.debugExit(CLASSNAME, METHOD);
	}

	
	/**
	 * This method returns a MboSet containing the Templates owned by
	 * the current user (PERSONID).  
	 *
	 * return psdi.mbo.MboSetRemote
	 * @throws psdi.util.MXException, java.rmi.RemoteException
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	{
		final String METHOD = "getList";
		log.debugEntry(CLASSNAME, METHOD);

		MboValue mbv = getMboValue();
		Mbo templateMbo = mbv.getMbo();

		// The owner filter uses the person id of the set that holds this record, the owner that
		// createtemplate stores, so each user sees only their own templates.
		MboSetRemote mboSet = templateMbo.getThisMboSet();
		String owner = mboSet.getUserInfo().getPersonId();
		SqlFormat sqlFrmt = new SqlFormat("owner = :1");

		sqlFrmt.setObject(1, "PMSCTMPL", "owner", owner);
		// The result is kept in templateSet because action() searches it later; action() relies on
		// getList() having run first, or templateSet is still null.
		templateSet = templateMbo.getMboSet("$PmScTmpl", "PMSCTMPL", sqlFrmt.format());
	
		log.debugExit(CLASSNAME, METHOD);
		return templateSet;
	}


	/**
	 * Make sure the getList() method knows to return a real list.
	 */
	public boolean hasList()
	{
		return true;
	}
	

	
	/**
	 *  This action method ensures that the value in the DESCRIPTION field
	 *  is set to the value associated with the currently selected Template.
	 * @throws psdi.util.MXException, java.rmi.RemoteException
	 * 
	 */
	public void action() throws MXException, RemoteException {
		final String METHOD = "action";
		log.debugEntry(CLASSNAME, METHOD);

		MboValue thisValue = getMboValue();
		String thisString = thisValue.getString();
		
		MboRemote thisMbo = thisValue.getMbo();
		
		int tCount = templateSet.count();	
		boolean found = false;
		
		// The loop stops at the first name match, so if names repeat, the earliest template's
		// description wins.
		for (int i=0; i < tCount && ! found; i++)
		{
			MboRemote mbo = templateSet.getMbo(i);
			String carttmplName = mbo.getString("CARTTMPLNAME");
			
			// Matching is exact and case-sensitive against the entered value; with no match,
			// DESCRIPTION keeps its old value.
			if (thisString.equals(carttmplName))
			{
				log.debugNote(CLASSNAME, METHOD, "found the MBO");
				// Flag 3 is used here, unlike the 11 used during init.
				thisMbo.setValue("DESCRIPTION", mbo.getString("DESCRIPTION"), 3L);
				found = true;
			}
		}
		
		log.debugExit(CLASSNAME, METHOD);
	}
}
