package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote view of an output mapping, used to push a job task's result onto the mapped destination.
 */
public interface MgmtPlanTaskOutputMappingMboRemote extends MboRemote {

    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Takes the output of a job task and copies it to the destination attribute identified by the mapping.
     * 
     * @param jobTaskSeqNos
     * @param operation
     * @param workOrder
     * @throws MXException
     * @throws RemoteException
     */
    void copyOutput(long[] jobTaskSeqNos, GeneratedJobTaskMboRemote operation, LandscapeWorkorderMboRemote workOrder)
            throws MXException, RemoteException;

}
