package com.ibm.ism.pmsc.wo;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import psdi.app.workorder.WO;
import psdi.app.workorder.WOSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Decides whether attribute (workorder spec) values flow between a workorder and its ancestors,
 * and copies them. Each instance serves one workorder; the parent list is filled by canCopy, so
 * copyFromParents and copyToParents see no parents unless canCopy ran first.
 */
public class PmScCopyAttributes implements MboConstants {

    public static final String COPYRIGHT = "Example Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

    // The name of the copy attributes maxvar.
    public static final String PMSCWOCOPYATTR = "PMSCWOCOPYATTR";
    // The name of the copy attributes from workflow maxvar.
    public static final String PMSCWOCOPYWF = "PMSCWOCOPYWF";
    // The value SOGEN for the copy attributes maxvar.
    public static final String SOGEN = "SOGEN";
    // The value ALL for the copy attributes maxvar.
    public static final String ALL = "ALL";
    // the value NONE for the copy attributes maxvar.
    public static final String NONE = "NONE";

    private static final Class CLASSNAME = PmScCopyAttributes.class;
    private static final String LOGGERNAME = "maximo.application.WORKORDER";
    
	private static ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
    
    private WO wo = null;
    /**
     * Ancestors in order nearest first, filled by getParentWOs. It is appended to and never
     * cleared, so calling canCopy twice on one instance lists each ancestor twice.
     */
    private Vector parentWOsVector = new Vector();

    /**
     * The argument is cast to WO without a check, so a non-WO mbo fails here with
     * ClassCastException.
     */
    public PmScCopyAttributes(MboRemote wo) {
        // assert instanceof WO
        this.wo = (WO) wo;
    }

    /**
     * Check whether attribute values between this workorder and his/her parents
     * should be copied or not. The check is based on maxvars PMSCWOCOPYATTR and
     * PMSCWOCOPYWF.
     *
     * @throws MXException,
     *             RemoteException
     */
    private boolean canCopy() throws MXException, RemoteException {
        // Copying needs two things: PMSCWOCOPYATTR must be SOGEN or ALL, and either PMSCWOCOPYWF
        // is true or no active workflow instance exists on this workorder. Any other value, NONE
        // included, means false.
        boolean toCopy = false;
        final String METHOD = "canCopy";
        log.debugEntry(CLASSNAME, METHOD);

        String copyAttrVar = wo.getMboServer().getMaxVar()
                .getString(PmScCopyAttributes.PMSCWOCOPYATTR,
                        wo.getOrgSiteForMaxvar(PMSCWOCOPYATTR));
        boolean copyWFVar = wo.getMboServer().getMaxVar()
                .getBoolean(PmScCopyAttributes.PMSCWOCOPYWF,
                        wo.getOrgSiteForMaxvar(PMSCWOCOPYWF));
        
        log.debugNote(CLASSNAME, METHOD, "Maxvars: CopyAttrVar="
                + copyAttrVar + " copyWFActiveVar=" + copyWFVar);
        
        // The comparison ignores case, so "sogen" and "All" also count. A null maxvar value would
        // throw here.
        if (copyAttrVar.equalsIgnoreCase(SOGEN)
                || copyAttrVar.equalsIgnoreCase(ALL)) {
            if (copyWFVar) {
                toCopy = true;
            } else {
                // Check whether workflow is active.
                SqlFormat sqf = new SqlFormat(wo,
                        "ownertable = :1 and ownerid = :2 and active = :3");
                sqf.setObject(1, "WFINSTANCE", "OWNERTABLE", this.wo.getName());
                sqf.setLong(2, this.wo.getUniqueIDValue());
                sqf.setBoolean(3, true);
                // Looks up WFINSTANCE rows that belong to this workorder, by its mbo name and
                // unique id, and that are still active.
                MboSetRemote activeInstances = this.wo.getMboSet(
                        "$WFTARGET", "WFINSTANCE", sqf.format());

                // If no pending or active workflow. We can copy.
                if (activeInstances.isEmpty()) {
                	log.debugNote(CLASSNAME, METHOD, "workflow not active. " +
                        sqf.format());
                    toCopy = true;
                }
            } 

            // toCopy is reset to false because the second test (SOGEN origin or ALL) has to pass
            // as well.
            if (toCopy) {
                // The check is based on maxvar PMSCWOCOPYATTR.
                // Assume currect workorder shouldn't be generated from SO or
                // shopping cart.
                toCopy = false;

                // The parent list is built only on this path. When the maxvar or workflow test
                // fails, the parent list stays empty.
                getParentWOs();

                // The check is based on maxvar PMSCWOCOPYATTR.
                // If workorder is not generated from an SO or purchase
                // requisition, then copy is not needed.
                // If ALL is defined, then allow copy values even the workorder
                // and
                // its parents were not generated from shopping cart.
                if (copyAttrVar.equalsIgnoreCase(SOGEN) && 
                		checkSOGen()) {
                    toCopy = true;
                } else if (copyAttrVar.equalsIgnoreCase(ALL)) {
                    toCopy = true;
                }
            }
        }

        log.debugExit(CLASSNAME, METHOD, "toCopy=" + toCopy);
        return toCopy;

    }

    /**
     * It is used internally to check a workorder or its parents generated from
     * purchase requisition or not.
     *
     * @param top
     * @return boolean
     * @throws MXException,
     *             RemoteException
     */
    private boolean checkSOGen(WO top) throws MXException, RemoteException {
        // A workorder counts as service-catalog generated when it has PMSCWOVSO rows, or when its
        // first PO under WO_POGENERATED has internal POTYPE SCAT. Only the first PO is looked at.
        boolean generatedForSO = false;
        /* check whether the workorder was generated for purchase req. */
        MboSetRemote poLineSet = top.getMboSet("PMSCWOVSO");
        if (!poLineSet.isEmpty()) {
            generatedForSO = true;
        }

        // service catalog purchase requestion
        if (!generatedForSO) {
            MboSetRemote poSet = top.getMboSet("WO_POGENERATED");

            if (!poSet.isEmpty()) {
                MboRemote po = (MboRemote) poSet.getMbo(0);
                // The PO type is turned into its internal value first, so a relabelled synonym of
                // SCAT still matches.
                String poty = ((Mbo) po).getTranslator().toInternalString("POTYPE", po.getString("potype"));
                if (poty.equalsIgnoreCase("SCAT")) {
                    generatedForSO = true;
                }
            }
        }
        return generatedForSO;
    }

    /**
     * Check whether currect workorder or its parents were generated from
     * purchase requisition.
     *
     * @return boolean True if the workorder or one of its parents was generated
     *         by a purchase requisition or not
     * @throws MXException,
     *             RemoteException
     */
    private boolean checkSOGen() throws MXException, RemoteException {
        // True when this workorder or any ancestor passes checkSOGen(WO). The search stops at the
        // first match.
        final String METHOD = "checkSOGen()";
        boolean generatedForSO = false;
        log.debugEntry(CLASSNAME, METHOD);
        if (!checkSOGen(this.wo)) {
            for (int i = 0; i < parentWOsVector.size(); i++) {
                WO aWO = (WO) parentWOsVector.get(i);
                if (checkSOGen(aWO)) {
                    generatedForSO = true;
                    break;
                }
            }  
        } else {
            generatedForSO = true;
        }
        log.debugExit(CLASSNAME, METHOD, "generatedForSO=" 
                + generatedForSO);
        return generatedForSO;
    }

    /**
     * Get all parent workorders, nearest first, and put them in a vector.
     *
     * @throws MXException,
     *             RemoteException
     */
    private void getParentWOs() throws MXException, RemoteException {
        // Follows the first parent at each level up to the root. Only one parent per level is
        // used, and a cyclic parent chain would never end.
        WO top = this.wo;
        // Get currWO's parent set.
        MboSetRemote parentSet = top.getParents();

        while (!parentSet.isEmpty()) {
            // Get first parent of current workorder.
            top = (WO) parentSet.getMbo(0);

            parentWOsVector.addElement(top);

            // Get top's parent set
            parentSet = top.getParents();
        }
    }

    /**
     * Copy attribute values from parents. Attribute values of ancestor workorder
     * will be coppied to its descenants only if the workorders were generated
     * for an SO or purchase requisition.
     *
     * @throws MXException
     *             ,RemoteException
     */
    public boolean copyFromParents() throws MXException, RemoteException {

        // Fills only the empty specs on this workorder, those where both alnvalue and numvalue are
        // null. The value comes from the nearest ancestor whose spec has the same assetattrid and
        // a value. Specs that already hold a value are left alone.
        final String METHOD = "copyFromParents";
        boolean hadCopied = false;
        log.debugEntry(CLASSNAME, METHOD);
        MboSetRemote myWorkorderSpecSet = wo.getMboSet("WORKORDERSPECCLASS");
        Vector myParentWOs = this.parentWOsVector;
        // Copy all workorderspecs
        for (int i = 0; ; i++) {
            MboRemote workorderSpec = myWorkorderSpecSet.getMbo(i);
            if (workorderSpec == null
                    || workorderSpec.isNull("workorderspecid")) {
                break;
            }

            String assetAttrID = workorderSpec.getString("assetattrid");
            if (!workorderSpec.isNull("alnvalue")
                    || !workorderSpec.isNull("numvalue")) {
                // Value already set; nothing to copy.
                continue;
            }

            // Search the parents, nearest first, for a value
            Enumeration e = myParentWOs.elements();

            boolean done = false;
            while (e.hasMoreElements() && !done) {
                WO parentWO = (WO) e.nextElement();            
                MboSetRemote parentWorkorderSpecSet = parentWO
                        .getMboSet("WORKORDERSPECCLASS");

                MboRemote parentWorkorderSpec = null;
                for (int j = 0; ; ++j) {
                    parentWorkorderSpec = parentWorkorderSpecSet.getMbo(j);
                    if (parentWorkorderSpec == null) {
                        break;
                    }
                    // Get parent's attribute class
                    String parentAssetAttrID = parentWorkorderSpec
                            .getString("assetattrid");

                    // A match with no value breaks out of this parent's list only, and the search
                    // moves on to the next ancestor.
                    if (assetAttrID.equals(parentAssetAttrID)) {
                        if (parentWorkorderSpec.isNull("alnvalue")
                                && parentWorkorderSpec.isNull("numvalue")) {
                            // Value not assigned. Go to parent WO
                            break;
                        }

                        log.debugNote(CLASSNAME, METHOD,
                                "copy attributeID=" + assetAttrID
                                        + " from parentwonum="
                                        + parentWorkorderSpec.getString("wonum")
                                        + " to=" + wo.getString("wonum"));
                        // Both fields are copied together, so a null on the parent clears the
                        // child's field. NOACCESSCHECK is passed through to setValue as given.
                        workorderSpec.setValue("alnvalue",
                                parentWorkorderSpec.getString("alnvalue"),
                                MboConstants.NOACCESSCHECK);

                        workorderSpec.setValue(
                                "numvalue",
                                parentWorkorderSpec.getString("numvalue"),
                                MboConstants.NOACCESSCHECK);
                        if (!hadCopied) {
                            hadCopied = true;
                        }
                        done = true;
                        break;
                    }
                }
            }
        }

        log.debugExit(CLASSNAME, METHOD, "hadCopied=" + hadCopied);
        return hadCopied;
    }
    /**
     * Copy attribute values from child to parents. <p>
     * Child always overrides parents. <p>
     * 
     * @return boolean True if a parent workorder has its attribute values
     *         changed or not
     * @throws MXException,
     *             RemoteException
     */
    public boolean copyToParents() throws MXException, RemoteException {
        // Pushes every spec on this workorder that has a value up to all ancestors that have the
        // same assetattrid, which overwrites their values. Each attribute goes only to the nearest
        // ancestor that has it, because it is removed from the map after the first copy.
        final String METHOD = "copyToParents";
        boolean hadCopied = false;
        log.debugEntry(CLASSNAME, METHOD);
        final MboSetRemote myWorkorderSpecSet = wo.getMboSet("WORKORDERSPECCLASS");
        final Vector myParentWOs = this.parentWOsVector;
        // Copy all workorderspecs
        int i = 0;
        MboRemote workorderSpec = myWorkorderSpecSet.getMbo(i);
        // Key is assetattrid. If two specs share an id, the later one wins.
        final HashMap<String, MboRemote> attr2ws = new HashMap<String, MboRemote>();
        while ( workorderSpec != null
                && ! workorderSpec.isNull("workorderspecid")) {
            
            final String assetAttrID = workorderSpec.getString("assetattrid");
            if ( ! workorderSpec.isNull("alnvalue") 
                 || ! workorderSpec.isNull("numvalue") ) {
                attr2ws.put(assetAttrID, workorderSpec);    
            }
            i++;
            workorderSpec = myWorkorderSpecSet.getMbo(i);
        }
        
        final Enumeration e = myParentWOs.elements();
        // Stops early once every attribute has been placed.
        while ( ! attr2ws.isEmpty()
                && e.hasMoreElements() ) {
            boolean hasChange = false;
            final WO parentWO = (WO) e.nextElement();
            MboSetRemote changeWOSet = null;
            
            try {
                String childWOClass = parentWO.getString("woclass");
                // The woclass is mapped to its internal value so the matching object set is
                // chosen. For example, ACTIVITY uses WOACTIVITY and an unknown class uses
                // WORKORDER.
                childWOClass = parentWO.getTranslator().toInternalString("WOCLASS", childWOClass);
                final String set2get = (childWOClass.equals("ACTIVITY") ? 
                                        "WOACTIVITY" :
                                        (childWOClass.equals("RELEASE")) ? 
                                        "WORELEASE" :
                                            (childWOClass.equals("CHANGE")) ? 
                                            "WOCHANGE" : 
                                            "WORKORDER");
                // Reopens the parent in a separate set, under the same user, so it can be changed
                // and saved on its own, apart from the set the parent was read from.
                changeWOSet = MXServer.getMXServer().getMboSet(set2get, wo.getUserInfo());
                // The :wonum and :siteid bind from parentWO's own fields.
                final SqlFormat sqf = new SqlFormat(parentWO,"wonum = :wonum and siteid = :siteid");
                changeWOSet.setWhere(sqf.format());
                // If no row matches, changeWO is null. The NullPointerException that follows is
                // caught below, and no warning is added because nothing has changed yet.
                final MboRemote changeWO = changeWOSet.getMbo(0);
                final MboSetRemote parentWorkorderSpecSet = changeWO.getMboSet("WORKORDERSPECCLASS");

                MboRemote parentWorkorderSpec = null;
                for (int j = 0; ! attr2ws.isEmpty() &&
                                (parentWorkorderSpec = parentWorkorderSpecSet.getMbo(j)) != null ; ++j) {
                    final String parentAssetAttrID = parentWorkorderSpec.getString("assetattrid");
                    if ( attr2ws.containsKey(parentAssetAttrID)) {
                        workorderSpec = attr2ws.get(parentAssetAttrID);

                        log.debugNote(CLASSNAME, METHOD, 
                                "copy attributeID=" 
                                + parentAssetAttrID
                                + " to parentwonum="
                                + parentWorkorderSpec.getString("wonum")
                                + " from="
                                + wo.getString("wonum") );
                        
                        parentWorkorderSpec.setValue("alnvalue",
                                workorderSpec.getString("alnvalue"),
                                MboConstants.NOACCESSCHECK);

                        parentWorkorderSpec.setValue("numvalue",
                                workorderSpec.getString("numvalue"),
                                MboConstants.NOACCESSCHECK);
                        hasChange = true;
                        
                        // Remove from parents to avoid checking them twice.
                        attr2ws.remove(parentAssetAttrID);
                    } 
                }
                
                if (hasChange) {
                    
                    if (!hadCopied) {
                        hadCopied = true;
                    }
                    
                    try {
                        // A failed save becomes a warning on this workorder's set and does not
                        // stop the other ancestors. Because hadCopied is already true, a failed
                        // save still reports true.
                        changeWOSet.save();
                    } catch (MXException re) {
                        ((WOSet) wo.getThisMboSet()).addWarning(re);
                    }
                        
                }
            } 
            catch (MXApplicationYesNoCancelException mxyesno) {
                // The yes/no/cancel prompt is rethrown so the user interaction can go on. Every
                // other failure is swallowed, and it is warned about only if values were changed.
                throw mxyesno;
            }
            catch (Throwable t) {
                if (hasChange) {
                    ((WOSet) wo.getThisMboSet()).addWarning(
                            new MXApplicationException("common", "statusChangeSave", t));
                }
            } finally {
                if (changeWOSet != null) {
                    // Resets the separate set in every case so it does not hold on to the parent
                    // row.
                    changeWOSet.reset();
                    changeWOSet = null;
                }
            }
        }

        log.debugExit(CLASSNAME, METHOD, "hadCopied=" + hadCopied);
        return hadCopied;
    }

    /**
     * Copy attribute values from parents if a workorder is generated from an SO
     * or its ancestor was generated from an purchase requisition. If all is
     * defined for maxvar PMSCWOCOPYATTR, then allow copy attribute values even
     * the workorder and its parents weren't generated from an SO or purchase
     * requisition.
     *
     * @param wo
     * @throws MXException,
     *             RemoteException
     */

    public static void copyAttrValuesFromParents(WO wo)
                        throws MXException, RemoteException {
        final String METHOD = "copyAttrValuesFromParents";
        log.debugEntry(CLASSNAME, METHOD);
             
        PmScCopyAttributes cp = new PmScCopyAttributes(wo);
        
        if (cp.canCopy()) {
            cp.copyFromParents();
        }
        
        log.debugExit(CLASSNAME, METHOD);
    }

    /**
     * Copy attribute values to parents if a workorder is generated from an SO
     * or its ancestor was generated from an purchase requisition. If all is
     * defined for maxvar PMSCWOCOPYATTR, then allow copy attribute values even
     * the workorder and its parents weren't generated from an SO or purchase
     * requisition.
     *
     * @param wo
     * @throws MXException,
     *             RemoteException
     */

    public static void copyAttrValuesToParents(WO wo) throws MXException, RemoteException {
        final String METHOD = "copyAttrValuesToParents";
        log.debugEntry(CLASSNAME, METHOD);
             
        PmScCopyAttributes cp = new PmScCopyAttributes(wo);
        
        if (cp.canCopy()) {
            cp.copyToParents();
        }
        
        log.debugExit(CLASSNAME, METHOD);
    }
    
}
