package com.ibm.ism.pmrdp.action;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * Delete Topology Preparation Action
 * 
 */
public class DeleteTopologyPreparationAction extends ModifyTopologyPreparationAction
{

    /** Copyright statement for the file. */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n"
                    + "(C) Copyright Examplesoft Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, "
                    + "duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

    /** Name of the class for use in logging, this variable is used as a constant. */
    private static final Class CLASS = DeleteTopologyPreparationAction.class;

    /** Name of the logger for log4j. This variable is used as a constant. */
    private static final String LOGGER = "maximo.application.pmzhb";

    @Override
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
    {
        final String METHOD = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

        // The inherited preparation runs first; the instance state change follows only if it
        // returns without throwing.
        super.applyCustomAction(mbo, params);
        // DECOMMISSIONING is an internal status, passed through changeMaxStatus below.
        setServiceInstanceState(mbo, "DECOMMISSIONING");

        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
    }

    /**
     * Gets the Service Instance for this work order and changes its status to the given status
     * 
     * @param wo The topology work order.
     * @param status The status to set the service instance to.
     */
    private void setServiceInstanceState(MboRemote wo, String status) throws MXException, RemoteException
    {
        final String METHOD = "setServiceInstanceState";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

        MboSetRemote instanceSet = wo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString());
        // Only the first related service instance changes state; with none, getMbo(0) gives null
        // and the next call throws.
        StatefulMboRemote instance = (StatefulMboRemote) instanceSet.getMbo(0);
        // Null date and memo are passed; the status given is the internal value.
        instance.changeMaxStatus(status, null, null);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return;
    }
}
