package com.ibm.ism.pmchg.webclient.beans.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Business Impact Assessment
 * 
 * Defaults the assesment class and type to BUSINESS. 
 */
public class PmChgBusAssessBean extends DataBean implements MboConstants {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Acme Software" + "\n" + 
			"5725-E24" + "\n" + "(C)Copyright Acme Software "+ "2007, 2012" + ".\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract " + 
			"with Acme Software.\n\n";

	private static final Class CLASS = PmChgBusAssessBean.class;

    @Override
	public int addrow() throws MXException {
    	PmChgLogHelper.debugEntry(CLASS, "addrow()", "");

        // The new row must exist before the defaults go onto getMbo(); 1 is returned whatever
        // super.addrow() returned.
        super.addrow(); // make the add row
        // sets assesment to business
        try {
 			// Access flag 11L is passed with both defaults to control how the values are set.
 			getMbo().setValue("assesclass", "BUSINESS", 11L);
 			getMbo().setValue("type", "BUSINESS", 11L);
		} catch ( RemoteException e) {
           	handleRemoteException(e);
		}
		
       	PmChgLogHelper.debugExit(CLASS, "addrow()", "");

		return 1;
    }  // end of addrow()

} //End of PmChgBusAssessBean
