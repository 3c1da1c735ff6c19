/*
 * Limits the data-load table to one external system's interfaces. One product mode narrows it to
 * three named interfaces, and the other shows all of that system's interfaces. When neither of two
 * license keys is present, the second case also drops two interfaces. The filter is applied before
 * the base initialize and again on every reload.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.iface.app.extsystem.SimpleFormatDataImportSet;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;

public class SDADataLoad extends DataBean {
	
	private static String TLSM_WHERE_CLAUSE = "EXTSYSNAME='SRM_SaaS_ES'";	
	/**
	 * This clause is built once, at class initialization, from the value TLSM_WHERE_CLAUSE had
	 * then, so later appends to that field never reach it.
	 */
	private static final String FSM_WHERE_CLAUSE = TLSM_WHERE_CLAUSE+ 
	" and IFACENAME in('MXPERUSERInterface','MXASSETInterface','MXCIImport')";
    
    @Override
    protected   void    initialize()    throws MXException, RemoteException
    {	
    	applyLicenseConstraint();
    	filterTable();
    	// The filter runs first so that the base initialize works on the narrowed set.
    	super.initialize();	
    }
    
    @Override
	 public void reloadTable() {
    	// Any failure while reloading is logged, and the table keeps its old contents.
    	try {
    		filterTable();
    		super.reloadTable();
    	}
    	catch (Exception e) {
    		MXLoggerFactory.getLogger("maximo.application.SDACONFIG").error("SDADataLoad: reloading the table failed", e);
    	}
	}
    
    private void filterTable() throws MXException, RemoteException {
    	String whereClause;    	
    	if ( ProductHelper.isTFSM() ) {
    		whereClause = FSM_WHERE_CLAUSE;
    	}
    	else {
    		whereClause = TLSM_WHERE_CLAUSE;
    	}
    	SimpleFormatDataImportSet properties =  (SimpleFormatDataImportSet)this.getMboSet();    		 
    	properties.setWhere(whereClause);
    	// reset re-runs the query with the new where clause.
    	properties.reset();   	
    }

	private void applyLicenseConstraint() throws RemoteException {
		HashSet licenseSet = MXServer.getMXServer().getLicenseKeys();
		if ( !licenseSet.contains("ITUSCADV") && !licenseSet.contains("ITUSCSTAND") ) {
			TLSM_WHERE_CLAUSE += " and IFACENAME not in('MXASSETInterface','MXCIImport')";
		}		
	}
}
