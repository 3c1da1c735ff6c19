package com.ibm.ism.pmtsamcfg;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * Business logic for SubnetAssociationMbo.
 */
public class SubnetAssociationMbo extends Mbo implements
        SubnetAssociationMboRemote {

    /**
     * Subnet-to-NIC association; changes to it clear IS_ENABLED on the VRP two levels up.
     */
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /** class for log4j logging. */
    private static final Class CLASS = SubnetAssociationMbo.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    static final long serialVersionUID = 2616524468203330782L;

    public SubnetAssociationMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * Copy
     * 
     * @throws MXException
     * @throws RemoteException
     */
    public MboRemote duplicate() throws MXException, RemoteException {
        return this.copy();
    }

    /**
     * Add
     * 
     * @throws MXException
     * @throws RemoteException
     */
    public void add() throws MXException, RemoteException {
        final String METHOD = "add";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        super.add();
        MboRemote owner = this.getOwner();
        // Only a NIC owner sets PARENT_ID; under any other owner the row keeps no parent link.
        if ((owner != null) && (owner instanceof NicAssociationMboRemote)) {
            //
            // if the "parent" is a NIC, then this IP range is part of a 
            // subnet to NIC association.
            // 
            int id = owner.getInt("PMRDPVRPNIID");
            this.setValue("PARENT_ID", id, MboConstants.NOACCESSCHECK);
            // The VRP is found as the NIC's owner, so the flag is cleared only when the row is
            // reached through a VRP and then a NIC.
            MboRemote pmrdpvrpInstance = owner.getOwner();
            if ((pmrdpvrpInstance != null)
                    && (pmrdpvrpInstance instanceof PMRDPVRPMboRemote)) {
                //
                // Adding or deleting a subnet from a NIC implicitly sets the 
                // "Enabled" flag of the owning PMRDPVRP to false
                //
                pmrdpvrpInstance.setValue("IS_ENABLED", false);
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Delete
     * 
     * @param accessModifier
     * @throws MXException
     * @throws RemoteException
     */
    public void delete(long accessModifier) throws MXException,
            RemoteException {
        final String METHOD = "delete";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // The owner checks come after the row is marked deleted, the same order as in
        // NicAssociationMbo.
        super.delete(accessModifier);
        MboRemote owner = this.getOwner();
        if ((owner != null) && (owner instanceof NicAssociationMboRemote)) {
            MboRemote pmrdpvrpInstance = owner.getOwner();
            if ((pmrdpvrpInstance != null)
                    && (pmrdpvrpInstance instanceof PMRDPVRPMboRemote)) {
                //
                // Adding or deleting a subnet from a NIC implicitly sets the 
                // "Enabled" flag of the owning PMRDPVRP to false
                //
                pmrdpvrpInstance.setValue("IS_ENABLED", false);
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    protected boolean skipCopyField(MboValueInfo mvi)
            throws RemoteException, MXException {
        // Key fields other than SITEID and ORGID are left out of copies, so a duplicate subnet row
        // gets new keys.
        if (!mvi.getAttributeName().equalsIgnoreCase("SITEID")
                && !mvi.getAttributeName().equalsIgnoreCase("ORGID")
                && mvi.isKey())
            return true;
        return false;
    }

}
