/*
 * Remote contract for a management plan task parameter mapping. prepareMapping takes an operation
 * id and an operation. resolve takes job task sequence numbers, the operation, the work order and
 * a parameter name and type. isPasswordMapping reports a flag.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MgmtPlanTaskParameterMappingMboRemote extends MboRemote {

    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    void prepareMapping(long operationId, GeneratedJobTaskMboRemote operation) throws MXException, RemoteException;

    public void resolve(long[] jobTaskSeqNos, GeneratedJobTaskMboRemote operation, LandscapeWorkorderMboRemote workOrder,
            String parameterName, String parameterType) throws MXException, RemoteException;

    boolean isPasswordMapping() throws MXException, RemoteException;

}
