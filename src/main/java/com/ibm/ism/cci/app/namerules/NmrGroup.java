package com.ibm.ism.cci.app.namerules;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The NmrGroup class deals mostly with child relationships.
 * When deleting remove the children.
 * 
 */
public class NmrGroup extends Mbo implements NmrGroupRemote {

    private static final long serialVersionUID = 1414466932716833170L;
    private static final Class CLASS = NmrGroup.class;

    /**
     * Relationship names handed to getMboSet; they must match the relationships defined for the
     * group object.
     */
    public static final String REL_GET_NMRULES_FOR_A_NMRGROUP = "NMRULES";
    public static final String REL_GET_CLASSSTRUCTMAPPING_FOR_A_NMRGROUP = "NMRCLASSSTRUCTUREMAP";

    /**
     * constructor
     * 
     * @param ms
     * @throws RemoteException
     */
    public NmrGroup(MboSet ms) throws RemoteException {
        super(ms);
    }

    /** (non-Javadoc)
     * nmrset relationship
     * @throws RemoteException 
     * @throws MXException 
     * @see com.ibm.ism.cci.app.namerules.NmrGroupRemote#getNMR()
     */
    @Override
    public MboSetRemote getNMR() throws MXException, RemoteException {
        // This METHOD label is what appears in the entry and exit debug lines for getNMR.
        final String METHOD = "getNMRAttributes";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        MboSetRemote returnSet = getMboSet(REL_GET_NMRULES_FOR_A_NMRGROUP);
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return returnSet;
    }
    
    
    /** (non-Javadoc)
     * classstructure mapping relationship
     * @throws RemoteException 
     * @throws MXException 
     * @see com.ibm.ism.cci.app.namerules.NmrGroupRemote#getNMRClassStructureMap()
     */
    @Override
    public MboSetRemote getNMRClassStructureMap() throws MXException, RemoteException {
        // This uses the same METHOD label as getNMR, so the two calls log under the same name.
        final String METHOD = "getNMRAttributes";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        MboSetRemote returnSet = getMboSet(REL_GET_CLASSSTRUCTMAPPING_FOR_A_NMRGROUP);
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return returnSet;
    }

    
    /* (non-Javadoc)
     * @see psdi.mbo.Mbo#add()
     */
    @Override
    public void add() throws MXException, RemoteException {
        super.add();
    }
    

    /**
     * delete the NMRULES, NMRCLASSSTRUCTUREMAPs for our Naming rule set.
     * @see psdi.mbo.MboRemote#delete(long)
     */
    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
        final String METHOD = "delete(long)";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // The group itself is marked deleted first, then its rules and class structure mappings
        // are deleted in the same call.
        super.delete(accessModifier);
        
        /*
         * delete children of this Naming rule set
         */
        NmrSetRemote nmrSet = (NmrSetRemote) getNMR();
        // Only rules not already marked for deletion are deleted, so a child the user marked
        // earlier is left as it is.
        if (nmrSet != null && !nmrSet.isEmpty()) {
            PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting naming rules");
            MboRemote mbo = null;
            // The loop walks by index until getMbo returns null, so it stops after the last loaded
            // rule and does nothing on an empty set.
            for (int i = 0; ((mbo = nmrSet.getMbo(i)) != null); i++) {
                if (!mbo.toBeDeleted()) {
                    // Each child is deleted with NOACCESSCHECK, not the accessModifier passed
                    // in for the group.
                    mbo.delete(MboConstants.NOACCESSCHECK);
                }
            }
        }
        // The set is closed even when it was empty, after its children have been marked.
        if (nmrSet != null) {
            nmrSet.close();
        }
        
        // Class structure mappings are deleted the same way as the rules, with the same skip of
        // already marked rows and the same NOACCESSCHECK.
        NmrGroupMappingSetRemote nmrGroupMappingSet = (NmrGroupMappingSetRemote) getNMRClassStructureMap();
        if (nmrGroupMappingSet != null && !nmrGroupMappingSet.isEmpty()) {
            PmCciLogHelper.debugNote(CLASS, METHOD, "Deleting classstructure mapping ID");
            MboRemote mbo = null;
            for (int i = 0; ((mbo = nmrGroupMappingSet.getMbo(i)) != null); i++) {
                if (!mbo.toBeDeleted()) {
                    mbo.delete(MboConstants.NOACCESSCHECK);
                }
            }
        }
        if (nmrGroupMappingSet != null) {
            nmrGroupMappingSet.close();
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }
}
