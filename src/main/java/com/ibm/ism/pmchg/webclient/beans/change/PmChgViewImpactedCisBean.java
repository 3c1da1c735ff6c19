package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.app.change.PmChgWOChangeRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This class is the dialog bean to view the impacted configuration items
 * of a change.
 */
public class PmChgViewImpactedCisBean extends DataBean implements MboConstants
{
	/**
	 * Licensing requirements
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	/**
	 * Class name for logging
	 */
	private static final Class<PmChgViewImpactedCisBean> CLASS = PmChgViewImpactedCisBean.class;
	
	/**
	 * This constructor does nothing but call the super class constructor.
	 */  
	public PmChgViewImpactedCisBean()
	{
		super();
	}
	
	/**
	 * This function is overridden to fill the dialog with impacted Configuration
	 * Items for the Change that can be previewed.
	 * 
	 * It calls the previewImpactedCIs from the PmChgWOChangeRemote.
	 */
	protected MboSetRemote getMboSetRemote() throws MXException,RemoteException
	{
		String methodName = "getMboSetRemote()";
		PmChgLogHelper.debugEntry(CLASS, methodName,"Entry " + methodName);

		// The dialog's owner is the app bean's current record, cast to PmChgWOChangeRemote, so
		// this dialog can only be opened from a change record.
		PmChgWOChangeRemote change = (PmChgWOChangeRemote) app.getAppBean().getMbo();

		MboSetRemote impactedCIs = null;
		
		try
		{
			// The preview set comes from the change itself rather than from a relationship, so the
			// dialog lists whatever previewImpactedCIs computes at open time.
			impactedCIs = change.previewImpactedCIs();
		}
		catch(MXException me)
		{
			me.printStackTrace();
			// The error is attached as a warning to the main record's set so the user sees it,
			// then rethrown so the dialog gets no set.
			app.getAppBean().getMbo().getThisMboSet().addWarning(me);
			throw me;
		}
		
		
		PmChgLogHelper.debugEntry(CLASS, methodName,"Exit " + methodName);
		return impactedCIs;
	}
	
	/**
	 * Always returns false.
	 */
	protected boolean setupNonPersistent() throws MXException, RemoteException		
	{
		return false;
	}
	
	
}
