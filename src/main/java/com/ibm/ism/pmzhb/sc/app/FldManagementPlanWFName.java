/*
 * Lookup for a management plan workflow name that lists only workflow processes whose object name
 * is the PMZHBWLSWO object's name. The constructor sets the relationship and the filter; action
 * and validate add nothing.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldManagementPlanWFName extends MAXTableDomain {
	
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"  //$NON-NLS-1$
        + "5724-W78\n" //$NON-NLS-1$
        + "(C) Copyright IBM Corp. 2010\n" //$NON-NLS-1$
        + "All Rights Reserved\n" //$NON-NLS-1$
        + "US Government Users Restricted Rights - Use, duplication or\n" //$NON-NLS-1$
        + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    private static final Class CLASS = FldManagementPlanWFName.class;
    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$
    
    public FldManagementPlanWFName(MboValue mbv) {
        super(mbv);

        final String METHOD = "FldManagementPlanWFName"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        String thisAttr = getMboValue().getAttributeName();
        // The relationship binds this field's own attribute, so it resolves the process whose
        // processname equals the field value; reading the attribute name lets the same class serve
        // any attribute.
        setRelationship("WFPROCESS", "processname=:" + thisAttr);
        // The object name is quoted as a SQL string literal. No try block is needed here because
        // none of these calls declares a checked exception.
        String whereClause = "OBJECTNAME = '" + WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString() + "'";

        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Where clause:" + whereClause); //$NON-NLS-1$
        setListCriteria(whereClause);

        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }
    
    @Override
    public void action() {
    	//no action to perform. 
    }
    
    
    @Override
    public void validate() throws MXException, RemoteException {
    }
}
