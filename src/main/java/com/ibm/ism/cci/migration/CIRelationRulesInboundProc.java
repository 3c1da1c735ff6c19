package com.ibm.ism.cci.migration;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.iface.mic.MicConstants;
import psdi.iface.mic.MicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Inbound processing for relation rules: maps the hierarchy paths of the
 * source and target classes back to classstructure ids.
 */
public class CIRelationRulesInboundProc extends MicSetIn implements MicConstants {


    /**
     * The IBM Copyright reference.
     */
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
            + "All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract " + "with IBM Corp.\n\n";

    /**
     * This class's Class.
     */
    private static final Class CLASS = CIRelationRulesInboundProc.class;

    /**
     * Constructor.
     * @throws MXException
     * @throws RemoteException
     */
    public CIRelationRulesInboundProc() throws MXException, RemoteException {
        final String METHOD = "CIRelationRulesInboundProc";

        PmCciLogHelper.debugExit(CLASS, METHOD, "constructor");

    }

    /**
     * Given the name of a hierarchypath, maps a hierarchypath to corresponding classfid and
     * sets it for the given backing structure .... used for sourceclass and targetclass 
     * in the RELATIONRULES table
     * 
     * @param field   name of fhierarchypath field (sourceclass | targetclass) to be mapped
     * @throws MXException
     * @throws RemoteException
     */
    protected void mapHpBack(final String field) throws MXException, RemoteException {

	String METHOD = "mapHpBack";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "field=" + field);

	String useMe = null;
        // The value is read from the incoming structure before the mbo set is built, so later
        // processing sees the id.
        final String current = struc.getCurrentData(field);            

        if (!isNull(current)) {
	    // An unknown path throws from the helper, which stops processing of this record.
	    useMe = CIClassifHelper.getClassidForHierarchy(current, getUserInfo());
            if (!isNull(useMe)) {
                struc.setCurrentData(field, useMe);
            } else {
                // With an empty id the field is cleared rather than keeping the path text.
                struc.setCurrentDataNull(field);
	    }
	}

	PmCciLogHelper.debugExit(CLASS, METHOD, "" + useMe);
    }
    
    /**
     * @param t the string to test
     * @return true if null or blank
     */
    public boolean isNull(String t) {
	return (t == null || t.trim().equals(""));
    }

    /* (non-Javadoc)
     * @see psdi.iface.mic.MicSetIn#createMboSet(boolean, psdi.mbo.MboRemote, psdi.iface.mos.MosDetailInfo, java.lang.String)
     */
    @Override
    public MboSetRemote createMboSet(final boolean isPrimaryMbo, final MboRemote parentMbo, final MosDetailInfo mdi, final String processTable) throws MXException, RemoteException {
	String METHOD = "createMboSet";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "processTable=" + processTable);
        
        // Both class fields are remapped only for the RELATIONRULES table; other tables pass
        // through untouched.
        if (processTable.equals("RELATIONRULES")) {
	    mapHpBack("SOURCECLASS");
	    mapHpBack("TARGETCLASS");
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");

	// Runs after both fields are remapped, so the set is created from ids instead of paths.
	return super.createMboSet(isPrimaryMbo, parentMbo, mdi, processTable);
    }
    
}
