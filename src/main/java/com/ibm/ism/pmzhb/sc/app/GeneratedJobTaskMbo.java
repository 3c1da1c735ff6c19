/*
 * Represents one generated job task record. delete() first deletes every record reached through
 * the GUI parameter relationship, then deletes this record. duplicate() is the same as copy(), and
 * skipCopyField() controls which attributes a copy carries over. add() only wraps the framework
 * insert with debug entry and exit tracing.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class GeneratedJobTaskMbo extends Mbo implements
        GeneratedJobTaskMboRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
            + "\n5724-W78" + "\n(C) Copyright IBM Corp. 2010"
            + "\nAll Rights Reserved"
            + "\nUS Government Users Restricted Rights - Use, duplication or"
            + "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = GeneratedJobTaskMbo.class;

    /**
     * Logger category and class that every debug entry, exit and note call in this class uses.
     */
    private static final String LOGGER = "maximo.application.pmzhb";

    static final long serialVersionUID = 2616524468203330782L;

    public GeneratedJobTaskMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * Gets the records behind the named relationship from getMboDataSet and deletes each one with
     * the caller's access modifier, in the order the vector holds them. An empty vector deletes
     * nothing. If one child delete throws, the remaining children and the parent are left
     * untouched.
     */
    private void deleteRelatedObjects(long accessModifier, String relationship)
            throws RemoteException, MXException {
        Vector objectsToDelete = getMboDataSet(relationship);
        for (Iterator iter = objectsToDelete.iterator(); iter.hasNext();) {
            MboRemote element = (MboRemote) iter.next();
            element.delete(accessModifier);
        }
    }

    public void delete(long accessModifier) throws MXException, RemoteException {
        final String METHOD = "delete";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        
        /* 
         * The GUI parameters related to this object are deleted
         * explicitly before the object itself.
         */
        deleteRelatedObjects(accessModifier, 
                SCMBO.R_PMZHBSGJT.GUI_PARAMETER.toString());
        
        // The parent is deleted only after its GUI parameter children have been deleted, so no
        // child record is left pointing at a deleted parent.
        super.delete(accessModifier);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    public MboRemote duplicate() throws MXException, RemoteException {
        // Duplicating gives the same result as copy(), so the attributes it carries over follow
        // the skipCopyField rule below.
        return copy();
    }

    public void add() throws MXException, RemoteException {
        final String METHOD = "add";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        super.add();
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
    
    /**
     * Returns true only for key attributes whose name is neither SITEID nor ORGID, ignoring case.
     * For example, a key attribute "siteid" gives false and is copied, a non-key attribute gives
     * false, and any other key attribute gives true and is skipped.
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
            MXException {
        // Do not exclude SITEID and ORGID
        if (!mvi.getAttributeName().equalsIgnoreCase("SITEID")
                && !mvi.getAttributeName().equalsIgnoreCase("ORGID")
                && mvi.isKey()) 
            return true;
        else
            return false;
    }

}
