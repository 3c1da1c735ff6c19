/*
 * Specification row owned by a workflow instance or by another WFInstanceSpec. On add it takes
 * wfid, classification and reference fields from the owner, plus the next display sequence. Copies
 * leave out WFID and REFOBJECTID, and a propagated wfid key is written back into the row.
 */
package com.ibm.ism.rba.app.wfadmin;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

public class WFInstanceSpec extends SpecificationMbo implements WFInstanceSpecRemote {

    public WFInstanceSpec(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    public void add() throws MXException, RemoteException {
        MboRemote owner = getOwner();
        if (owner != null) {
            if (owner instanceof WFInstance || owner instanceof WFInstanceSpec) {
                setValue("wfid", owner.getString("wfid"), 11L);
                setValue("classstructureid", owner.getString("classstructureid"), 11L);
                // The sequence is one past the largest in this set, e.g. rows at 1 and 4 give 5.
                setValue("displaysequence", (int) getThisMboSet().max("displaysequence")+1, 11L);
                setValue("refobjectid", owner.getString("wfid"), 11L);
                setValue("refobjectname", owner.getName(), 11L);
            }
        }
    }

    /**
     * Volatile, so the unsynchronized check in skipCopyField sees the flag once set; the
     * synchronized loader checks it again, so the adds run only once.
     */
    private static volatile boolean isHashSetLoaded = false;
    private static HashSet skipFieldCopy = new HashSet();
    
    private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
        // The flag is set after the adds, and the set is shared by all instances of this class.
        if (isHashSetLoaded)
            return;
        skipFieldCopy.add("WFID");       
        skipFieldCopy.add("REFOBJECTID"); 
        isHashSetLoaded = true;
        
    }
    
    /**
     * Fields for which this returns true are left out when a row is copied, so a copy does not
     * keep the source instance's WFID or REFOBJECTID.
     */
    protected boolean skipCopyField(MboValueInfo mvi)
            throws RemoteException, MXException {
        if (!isHashSetLoaded)
            loadSkipFieldCopyHashSet();
        return skipFieldCopy.contains(mvi.getName());
    }
    
    /**
     * Only a key named wfid, in any letter case, is applied; other keys are ignored.
     */
    public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException {
        if (keyName.equalsIgnoreCase("wfid")) {
            setValue("wfid", keyValue, MboConstants.NOACCESSCHECK);
        }
    }

}
