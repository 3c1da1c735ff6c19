package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

////////////////////////////////////////////////////////////////////////////////////
public class HasEventsToDistribute implements CustomCondition
////////////////////////////////////////////////////////////////////////////////////
{
    /**
     * Holds the license notice text only; no logic reads it.
     */
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
        "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    // The class is used for logging purpose
    private static final Class<?> CLASS = HasEventsToDistribute.class;

    /**
     * All pmzhb workflow classes log to this one logger.
     */
    private static final String LOGGER = "maximo.application.pmzhb";

    // Number of events read from the input container
    private Integer eventnum = null;

    /**
     * This method is used to determine if the input container of the workorder
     * holds an EVENTNUM value greater than zero
     * 
     * @param mbo
     * @param param
     * @return
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {

        final String METHOD = "evaluateCondition";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // Stays false for any MBO that is not a LandscapeWorkorder.
        boolean condition = false;

        if (mbo instanceof LandscapeWorkorderMboRemote) {
            // Get the corresponding LandscapeWorkorder
            LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote) mbo;

            try {
                // A missing or non-numeric EVENTNUM counts as 0 events. A null value also raises
                // NumberFormatException here and becomes 0. The field keeps this value until the
                // next call on the same instance.
                eventnum = new Integer(landscapeWorkorder.getInputContainer().getValue("EVENTNUM")).intValue();
            } catch (NumberFormatException e) {
                eventnum = 0;
            }

            // Negative counts are treated like zero, so only 1 or more gives true.
            condition = (eventnum > 0);
            
            // For workorders, both this and the final exit line are written.
            LogHelper.debugExit(LOGGER, CLASS, METHOD, "EVENTNUM condition: " + condition + "(" + eventnum + ")");
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return condition;
    }

    @Override
    public String toWhereClause(Object param, MboSetRemote msr) 
    ////////////////////////////////////////////////////////////////////////////////////
        throws MXException, RemoteException {
        // Where clause is not implemented.
        return null;
    }
}
