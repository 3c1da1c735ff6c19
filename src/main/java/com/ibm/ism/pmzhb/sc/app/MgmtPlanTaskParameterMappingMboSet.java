/*
 * MBO set holding parameter mapping records. The framework calls getMboInstance whenever it needs
 * a member, and each member is built as a MgmtPlanTaskParameterMappingMbo bound to this set.
 */
package com.ibm.ism.pmzhb.sc.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MgmtPlanTaskParameterMappingMboSet extends MboSet implements MgmtPlanTaskParameterMappingMboSetRemote {

    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = MgmtPlanTaskParameterMappingMboSet.class;

    private static final String LOGGER = "maximo.application.pmzhb";

    static final long serialVersionUID = 2102636664988252269L;

    public MgmtPlanTaskParameterMappingMboSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /*
     * (non-Javadoc)
     * 
     * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        // All members are created here, so every record in this set has the behavior of
        // MgmtPlanTaskParameterMappingMbo.
        return new MgmtPlanTaskParameterMappingMbo(ms);
    }

}
