/*
 * Supplies the data for a middleware summary table on the current CI only when the sig option
 * SCI_AS is granted on the app bean's current record. Otherwise it hands back a set fetched from
 * MXServer with a null object name under that record's user, instead of the bean's own data.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CCIMiddlewareSummaryBean extends DataBean
{
	public static final String IBM_COPYRIGHT =
	"\n\nLicensed Materials - Property of Example Vendor\n" +
	"5725-E24\n" +
	"(C)Copyright Example Vendor 2007, 2012.\n" +
	"All Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication \n" +
	"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	//--------------------------------------------------------------------------
	// constants structures 
	//--------------------------------------------------------------------------
	private static final Class<CCIMiddlewareSummaryBean> CLASS = CCIMiddlewareSummaryBean.class;

	protected MboSetRemote getMboSetRemote()
			throws MXException, java.rmi.RemoteException
	{
		//----------------------------------------------------------------------
		// constants
		//----------------------------------------------------------------------
		final String METHOD = "getMboSetRemote()";

		//----------------------------------------------------------------------
		// trace entry
		//----------------------------------------------------------------------
		PmCciLogHelper.debugEntry( CLASS, METHOD, "" );
		// sigopGranted is asked of the app bean's current record, so the check follows whichever
		// CI is open.
		if (this.app.getAppBean().getMbo().sigopGranted( "SCI_AS" ) )
		{
			//------------------------------------------------------------------
			// get the data
			//------------------------------------------------------------------
			return super.getMboSetRemote();
		}
		else
		{
			//------------------------------------------------------------------
			// do not get the data
			//------------------------------------------------------------------
			MboSetRemote emptySet = psdi.server.MXServer.getMXServer().getMboSet(null, this.app.getAppBean().getMbo().getUserInfo());
			// Returned in place of super.getMboSetRemote(), so the table is not bound to the
			// bean's own query for a user without SCI_AS.
			return emptySet;
		}
	}
}
