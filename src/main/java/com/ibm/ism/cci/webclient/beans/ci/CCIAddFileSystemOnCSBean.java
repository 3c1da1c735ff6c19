/*
 * Sets up the add-CI dialog for file systems. The new CI is classified from CCI_SCI_CLASS_FS,
 * listed in sci_cs_summary_storage_table, and linked through SCI_CIRELATION_CSTOFS as
 * RELATION.CONTAINS. After creation, executionRefinement writes the dialog's CINUM into the mount
 * point attribute.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CCIAddFileSystemOnCSBean extends CCIAbstractAddCIOnCSBean {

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
    
    private static final Class<CCIAddFileSystemOnCSBean> CLASS = CCIAddFileSystemOnCSBean.class;


	@SuppressWarnings("deprecation")
	public void initialize() throws MXException, RemoteException    {
    	final String METHOD = "initialize()";
    	PmCciLogHelper.debugEntry(CLASS, METHOD,"");
    	// False puts the new file system at TARGETCI and the current CI at SOURCECI, so the
    	// current CI is the container end of the CONTAINS relation.
    	super.initialize("CCI_SCI_CLASS_FS", "sci_cs_summary_storage_table",  "SCI_CIRELATION_CSTOFS", "RELATION.CONTAINS", false);
    	PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }
    
    
    /**
     * Applies the dialog execution refinements for the operation of Add File System
     * @param newCI the MboRemote for the new File System CI
     * @param dialogCinum the cinum provided by the dialog
     */
    protected void executionRefinement(final MboRemote newCI, final String dialogCinum) throws RemoteException, MXException {

    	final String METHOD = "executionRefinement()";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "dialogCinum=" + dialogCinum);
    	
    	MboSetRemote ciSpecSet = newCI.getMboSet("CISPECCLASS");
    	
    	MboRemote ciSpec = null;
    	// Scans the specification rows by index until getMbo returns null; an empty set leaves the
    	// CI unchanged.
    	for (int i = 0; (ciSpec=ciSpecSet.getMbo(i)) != null; ++i) {
    		
    		// Case-insensitive match. The mount point gets the unprefixed dialog value, for
    		// example "/var" rather than "SRV01: /var". The break means only the first matching
    		// row is set.
    		if (ciSpec.getString("ASSETATTRID").equalsIgnoreCase("FILESYSTEM_MOUNTPOINT")) {
    			ciSpec.setValue("ALNVALUE", dialogCinum);
    			break;
    		} 
    	}
    	
     	PmCciLogHelper.debugExit(CLASS, METHOD, "dialogCinum=" + dialogCinum);
    	
    }
}
