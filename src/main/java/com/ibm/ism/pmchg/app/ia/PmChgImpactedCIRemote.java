package com.ibm.ism.pmchg.app.ia;

import java.rmi.RemoteException;

import psdi.app.ci.CIRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 *
 * Remote interface for {@link PmChgImpactedCI}
 *
 */
public interface PmChgImpactedCIRemote extends MboRemote {

    // Names of the relationships to the impacted and the target CI
    static final String IMPACTED_CI_REL = "PMCHGCI";
    /**
     * Relationship names passed to getMboSet by getImpactedCI and getTargetCI; they must match the
     * relationships defined on the impacted CI object.
     */
    static final String TARGET_CI_REL = "PMCHGTARGETCI";

    public boolean hasOutage() throws MXException, RemoteException;

    public CIRemote getImpactedCI() throws MXException, RemoteException;

    public CIRemote getTargetCI() throws MXException, RemoteException;

}
