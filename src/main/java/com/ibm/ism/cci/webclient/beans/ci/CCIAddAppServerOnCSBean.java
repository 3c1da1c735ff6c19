/*
 * Sets up the add-CI dialog for application servers. The new CI is classified from
 * CCI_SCI_CLASS_APPSERVER, listed in sci_cs_summary_mw_as_table, and linked to the current CI
 * through SCI_CIRELATION_CSTOAS as RELATION.RUNSON. After the parent creates the CI,
 * executionRefinement copies the dialog's CINUM into two specification attributes.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Application Server Add Bean
 */
public class CCIAddAppServerOnCSBean extends CCIAbstractAddCIOnCSBean {

	/***
	 * Copyright information
	 */
	public static final String IBM_COPYRIGHT =
        "\n\n" +
        "Licensed Materials - Property of Example Vendor\n" +
        "5725-E24\n" +
        "(C)Copyright Example Vendor 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
       
    private static final Class<CCIAddAppServerOnCSBean> CLASS = CCIAddAppServerOnCSBean.class;
    
    @SuppressWarnings("deprecation")
	public void initialize() throws MXException, RemoteException    {
    	final String METHOD = "initialize()";
    	PmCciLogHelper.debugEntry(CLASS, METHOD,"");
    	// True puts the new server at the SOURCECI end, so the current CI becomes the target of
    	// the RUNSON relation.
    	super.initialize("CCI_SCI_CLASS_APPSERVER", "sci_cs_summary_mw_as_table", "SCI_CIRELATION_CSTOAS", "RELATION.RUNSON",true);
    	PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }
    
    
    /**
     * Applies the dialog execution refinements for the operation of Add Application Server
     * @param newCI the MboRemote for the new Application Server CI
     * @param dialogCinum the cinum provided by the dialog
     */
    protected void executionRefinement(final MboRemote newCI, final String dialogCinum) throws RemoteException, MXException {

    	final String METHOD = "executionRefinement()";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "dialogCinum=" + dialogCinum);
    	
    	MboSetRemote ciSpecSet = newCI.getMboSet("CISPECCLASS");
    	
    	MboRemote ciSpec = null;
    	// Walks the specification rows by index until getMbo returns null, so an empty set changes
    	// nothing.
    	for (int i = 0; (ciSpec=ciSpecSet.getMbo(i)) != null; ++i) {
    		
    		// The match ignores case. Both attributes get the raw dialog value, for example "WAS1"
    		// rather than "SRV01: WAS1". The loop does not stop at a match, so every matching row
    		// is set.
    		if (ciSpec.getString("ASSETATTRID").equalsIgnoreCase("APPSERVER_NAME")) {
    			ciSpec.setValue("ALNVALUE", dialogCinum);
    		} else if (ciSpec.getString("ASSETATTRID").equalsIgnoreCase("APPSERVER_PRODUCTNAME")) {
    			ciSpec.setValue("ALNVALUE", dialogCinum); // Repeat in another attribute instance   
    		}
    	}
    	
     	PmCciLogHelper.debugExit(CLASS, METHOD, "dialogCinum=" + dialogCinum);
    	
    }
    
}
