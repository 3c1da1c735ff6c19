/*
 * Supplies the lookup list of actual CIs. It takes the set built by the LookupBean parent and,
 * when the application is not on its list tab and a set exists, sets its where clause to
 * NoAuthExistsWhereClause. On the list tab the parent's set is returned as it is.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.LookupBean;

public class ActualCILookupBean extends LookupBean {

	public static final String IBM_COPYRIGHT =
        "\n\n" +
        "Licensed Materials - Property of Example Vendor\n" +
        "5725-E24\n" +
        "(C)Copyright Example Vendor 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = ActualCILookupBean.class;
    
	/**
	 * The left outer join gives a null CI key only for ACTCI rows that no CI row references, so
	 * the subquery keeps just the actual CIs without a linked CI.
	 */
	public static final String NoAuthExistsWhereClause = "actcinum in (select a.actcinum from actci a left outer join ci b on a.actcinum=b.actcinum where b.actcinum is null)";

	@Override
	public MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		final String METHOD = "getMboSetRemote";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        
    	MboSetRemote returnSet = super.getMboSetRemote();

    	// Take into account the possibility of the application to be called from the ListTab 
    	if (!app.onListTab() && returnSet != null)
    		returnSet.setWhere(NoAuthExistsWhereClause);

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
    	return returnSet;
    }    


}
