package com.ibm.ism.cci.app.namerules;

import com.ibm.ism.cci.migration.CIClassifHelper;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.iface.mic.MicConstants;
import psdi.iface.mic.MicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Inbound processing for naming rule groups, naming rules and their
 * classification mappings. Resolves classstructure ids from the
 * hierarchy paths given in the xml.
 */
public class NmrInboundProc extends MicSetIn implements MicConstants {

    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    private static final Class CLASS = NmrInboundProc.class;

    /**
     * Constructor : Creates a new instance of NmrInboundProc
     */
    public NmrInboundProc() throws MXException, RemoteException {
        final String METHOD = "NmrInboundProc";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * isNull
     * 
     * @param s
     * @return true if the string is null or blank
     */
    public boolean isNull(String s) {
        // Whitespace-only strings count as null, so "   " gives true.
        return (s == null || s.trim().equals(""));
    }

    /**
     * getValuefromXML
     * 
     * @param field
     * @return the current value of the field in the xml
     * @throws MXException
     * @throws RemoteException
     */
    protected String getValuefromXML(String field) throws MXException, RemoteException {
        final String METHOD = "getValuefromXML(" + field + ")";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        // Reads from struc, the current inbound data structure, so it returns the value for the
        // record now being processed.
        String current = struc.getCurrentData(field);
        PmCciLogHelper.debugNote(CLASS, METHOD, "current=" + current);
        
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return current;
    }


    /**
     * getting the classSTRUCTUREMAPID from the classificationhierarchypath
     * 
     * @param hierarchypath
     * @param classid
     * @throws MXException
     * @throws RemoteException
     */
    protected void getClassStructureIDfromHP(String hierarchypath,
                                             String classid) throws MXException,
        RemoteException {

        final String METHOD = "getClassStructureIDfromHP(" + hierarchypath +")";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        /*
         * read the HP from the xml
         */
        String hpvaluefrmXML = getValuefromXML(hierarchypath);
        PmCciLogHelper.debugNote(CLASS, METHOD, "hpvaluefrmXML=" + hpvaluefrmXML);

        /*
         * check to see if it's NULL
         */
        String useMe = null;
        // With a blank path the target field is left untouched, neither set nor cleared.
        if (!isNull(hpvaluefrmXML)) {            
            PmCciLogHelper.debugNote(CLASS, METHOD, "inside if");

            // get the classstructureid from hierarchy
            useMe = CIClassifHelper.getClassidForHierarchy(hpvaluefrmXML, getUserInfo());
            PmCciLogHelper.debugNote(CLASS, METHOD, "useMe=" + useMe);
            if (!isNull(useMe)) {
                // all good, set if for the mbo
                struc.setCurrentData(classid, useMe);
            } else {
                // no id for this. 
                struc.setCurrentDataNull(classid);
            }
        }

        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Check business rules for table, note we perform the ClassSructureId Setting for the nmr
     * here at check business rules so that we get changes to either the structure or the path to set it.
     * 
     * @see psdi.iface.mic.MicSetIn#checkBusinessRules(psdi.mbo.MboSetRemote,
     *      java.lang.String)
     */
    @Override
    public int checkBusinessRules(MboSetRemote mboSet, String tableName)
        throws MXException, RemoteException {
        final String METHOD = "checkBusinessRules(" + tableName + ")";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // These reads only log the values; nothing is written back for NMRGROUP or NMR.
        if (tableName.equalsIgnoreCase("NMRGROUP")) {
            getValuefromXML("NMRGROUPNUM");
            getValuefromXML("DESCRIPTION");
        }
        if (tableName.equalsIgnoreCase("NMR")) {
            getValuefromXML("NMRNUM");
            getValuefromXML("NMRGROUPNUM");
        }
        if (tableName.equalsIgnoreCase("NMRGROUPMAPPING")) {
            // getClassStructureIDfromHP checks for a blank path itself, so this extra check only
            // saves a second read.
            if (!isNull(getValuefromXML("HIERARCHYPATH_CS"))) {
                getClassStructureIDfromHP("HIERARCHYPATH_CS","CLASSSTRUCTMAPID");
            }
        }
        if (tableName.equalsIgnoreCase("NMRCLASSMAPPING")) {
            // Both the class and the link class paths are resolved before the default rules run,
            // so the ids they set are what gets validated.
            getClassStructureIDfromHP("HIERARCHYPATH_CS","CLASSSTRUCTMAPID");
            getClassStructureIDfromHP("HIERARCHYPATH_LCS","LINKCLASSSTRUCTMAPID");
        }
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        // The superclass check runs last, after the id fields have been filled in.
        return super.checkBusinessRules(mboSet, tableName);
    }

    /**
     * createMboSet
     * 
     * @param isPrimaryMbo
     * @param parentMbo
     * @param mdi
     * @param processTable
     * @return the mbo set created by the superclass
     * @throws MXException
     * @throws RemoteException
     */
    @Override
    public MboSetRemote createMboSet(boolean isPrimaryMbo, MboRemote parentMbo,
                                     MosDetailInfo mdi, String processTable)
        throws MXException, RemoteException {
        final String METHOD = "createMboSet(" + processTable + ")";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
	    
        /*
         * extract some info and print out
         */
        PmCciLogHelper.debugNote(CLASS, METHOD, "processTable=" + processTable);
        // The object name is read only for the debug log.
        String objname = mdi.getObjectName();
        PmCciLogHelper.debugNote(CLASS, METHOD, "mdi.getObjectName=" + objname);

        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return super.createMboSet(isPrimaryMbo, parentMbo, mdi, processTable);
    }
}
