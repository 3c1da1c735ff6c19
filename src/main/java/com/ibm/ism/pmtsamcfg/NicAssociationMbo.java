package com.ibm.ism.pmtsamcfg;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * Business logic for NicAssociationMbo.
 */
public class NicAssociationMbo extends Mbo implements NicAssociationMboRemote {

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /** class for log4j logging. */
    private static final Class CLASS = NicAssociationMbo.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    static final long serialVersionUID = 2616524468203330782L;

    public NicAssociationMbo(MboSet ms) throws RemoteException {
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

    static String SubnetPoolPrefix = "PMRDP.Net.SubnetPool_";

    /**
     * Returns the lowest NIC number not yet used by a live "PMRDP.Net.SubnetPool_<n>" name in this
     * set, counting up from 0. Example: names ending 0, 1 and 3 give 2; names ending 0, 1 and 2
     * give 3; no such names give 0.
     */
    int determineNextFreeNicNumber()
    {
        int nextFreeNicNumber = 0;
        try {
            // A TreeSet sorts the numbers ascending and drops duplicates, so two NICs both ending
            // in 1 count once.
            SortedSet nicList = new TreeSet();
            MboSetRemote thisRecordSet = this.getThisMboSet();
            int numberOfStoredNics = thisRecordSet.count();
            for (int i = 0; i < numberOfStoredNics; i++) {
                MboRemote nicMbo = thisRecordSet.getMbo(i);
                if (nicMbo == null)
                    continue;
                // Rows marked for deletion still sit in the set but must not hold a number, or the
                // gap they leave would never be found.
                if (nicMbo.toBeDeleted())
                    continue;
                String nicName = nicMbo.getString("NIC_NAME");
                if (nicName == null)
                    continue;
                if (nicName.startsWith(SubnetPoolPrefix)) {
                    String numString = nicName.substring(SubnetPoolPrefix
                            .length());
                    try {
                        // A suffix that is not an integer is ignored, so a hand-named NIC never
                        // blocks a number.
                        Integer num = Integer.valueOf(numString);
                        nicList.add(num);
                    } catch (Exception e) {
                    }
                }
            }
            //
            // look through set ordered by nic number - to determine if
            // there is a gap in the numbering, or find next free number
            // for a new NIC
            //
            Iterator iterator = nicList.iterator();
            while (iterator.hasNext()) {
                Integer i = (Integer) iterator.next();
                int idx = i.intValue();
                // The first sorted value that differs from the running counter marks a gap, and
                // the counter is the free number.
                if (idx != nextFreeNicNumber) {
                    return nextFreeNicNumber;
                }
                nextFreeNicNumber++;
            }
        } catch (Exception e) {
            //
            // not expected to occur
            //
        }
        // Reached when the numbers run 0..n-1 with no gap, or when the set is empty, or when an
        // exception cut the scan short; the counter then gives the next number.
        return nextFreeNicNumber;
    }

    //
    // Recalculate the ordering numbering of NICs belonging
    // to this VRP - must be called after any deletion of a NIC
    //
    void renumberNicsAfterDeletion()
    {
        int nextFreeNicNumber = determineNextFreeNicNumber();
        try {
            //
            // following deletion, there is a gap in the numbering of NICs
            // assigned to this VRP
            //
            MboSetRemote thisRecordSet = this.getThisMboSet();
            int numberOfStoredNics = thisRecordSet.count();
            for (int i = 0; i < numberOfStoredNics; i++) {
                MboRemote nicMbo = thisRecordSet.getMbo(i);
                if (nicMbo == null)
                    continue;
                if (nicMbo.toBeDeleted())
                    continue;
                String nicName = nicMbo.getString("NIC_NAME");
                if (nicName == null)
                    continue;
                if (nicName.startsWith(SubnetPoolPrefix)) {
                    String numString = nicName.substring(SubnetPoolPrefix
                            .length());
                    // An unparsable suffix leaves currentIdx at 0, which is never above the gap,
                    // so that name is left as it is.
                    int currentIdx = 0;
                    try {
                        Integer num = Integer.valueOf(numString);
                        currentIdx = num.intValue();
                    } catch (Exception e) {
                    }
                    if (currentIdx > nextFreeNicNumber) {
                        currentIdx--;
                        // NOACCESSCHECK lets the rename go through even when NIC_NAME would be
                        // read-only for the user.
                        nicMbo.setValue("NIC_NAME", SubnetPoolPrefix + currentIdx,
                                MboConstants.NOACCESSCHECK);
                    }
                }
            }
        } catch (Exception e) {
            //
            // not expected to occur
            //
        }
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
        // NICs added under a VRP take the VRP id as parent and the next pool name; NICs added
        // under any other owner get neither.
        if ((owner != null) && (owner instanceof PMRDPVRPMboRemote)) {
            //
            // if the "parent" is a VRP, then this NIC is part of a VR/SAM to 
            // VRP association.
            // 
            int id = owner.getInt("PMRDPVRPID");
            this.setValue("PARENT_ID", id, MboConstants.NOACCESSCHECK);
            //
            // Adding or deleting a NIC from a VRP implicitly sets the "Enabled"
            // flag to false
            //
            owner.setValue("IS_ENABLED", false);
            //
            // Determine next free NIC number for this VRP
            //
            int nextFreeNicNumber = determineNextFreeNicNumber();
            this.setValue("NIC_NAME", SubnetPoolPrefix + nextFreeNicNumber,
                    MboConstants.NOACCESSCHECK);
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
        // The row is marked deleted first, so the renumbering skips it and sees its number as the
        // gap.
        super.delete(accessModifier);
        MboRemote owner = this.getOwner();
        if ((owner != null) && (owner instanceof PMRDPVRPMboRemote)) {
            //
            // Adding or deleting a NIC from a VRP implicitly sets the "Enabled"
            // flag to false
            //
            owner.setValue("IS_ENABLED", false);           
        }
        //
        // Recalculate the ordering numbering
        //
        renumberNicsAfterDeletion();
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * undelete
     * 
     * @throws MXException
     * @throws RemoteException
     */
    public void undelete() throws MXException, RemoteException {
        MboRemote owner = this.getOwner();
        if ((owner != null) && (owner instanceof PMRDPVRPMboRemote)) {
            //
            // Adding or deleting a NIC from a VRP implicitly sets the "Enabled"
            // flag to false
            //
            owner.setValue("IS_ENABLED", false);           
            //
            // Determine next free NIC number for this VRP
            //
            int nextFreeNicNumber = determineNextFreeNicNumber();
            this.setValue("NIC_NAME", SubnetPoolPrefix + nextFreeNicNumber,
                    MboConstants.NOACCESSCHECK);
        }
        // The parent's undelete runs last, so during the scan above this row still counts as
        // deleted and does not hold its own old number.
        super.undelete();
    }

    /**
     * Key fields other than SITEID and ORGID are left out of copies, so a duplicate gets new keys
     * and keeps site and org.
     */
    protected boolean skipCopyField(MboValueInfo mvi)
            throws RemoteException, MXException {
        if (!mvi.getAttributeName().equalsIgnoreCase("SITEID")
                && !mvi.getAttributeName().equalsIgnoreCase("ORGID")
                && mvi.isKey())
            return true;
        return false;
    }

}
