package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class for work flow names in the Service Request application and
 * this implements the business logic to add
 * "OBJECTNAME = 'SR'" to amend the WHERE clause of available work flows to apply in
 * the Service Request.
 *
 */

public class FldSRWFName extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
            + "5724-W78\n"
            + "(C) Copyright Example Vendor Ltd. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";

    private static final Class CLASS = FldSRWFName.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    /**
     * Constructor
     *
     * @param mbv
     */
    public FldSRWFName(MboValue mbv) {
        super(mbv);

        final String METHOD = "FldSRWFName";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        String thisAttr = getMboValue().getAttributeName();
        // The lookup joins workflow processes on their process name against this attribute's
        // value.
        setRelationship("WFPROCESS", "processname=:" + thisAttr);
        // The list is limited to workflow processes for service requests.
        String whereClause = "OBJECTNAME = 'SR'";
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Where clause:" + whereClause);

        setListCriteria(whereClause);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Empty validate implementation that skips the validation logic
     * from superclass
     */
    @Override
    public void validate() throws MXException, RemoteException {

    }

    /**
     * Empty action implementation.
     */
    @Override
    public void action() {

    }
}
