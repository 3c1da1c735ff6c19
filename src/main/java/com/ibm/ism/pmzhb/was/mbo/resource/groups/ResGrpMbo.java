package com.ibm.ism.pmzhb.was.mbo.resource.groups;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.util.MXAccessException;
import psdi.util.MXException;

public class ResGrpMbo extends Mbo implements ResGrpMboRemote, MboRemote, DuplicableMboRemote {
    static final String IBM_COPYRIGHT = 
            "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private final static Class CLASS = ResGrpMbo.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    private static final long serialVersionUID = 2616524468203330782L;

    public ResGrpMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    @Override
    public void init() throws MXException {
        super.init();

        // Existing groups get a read-only number, so rows that copied the number keep pointing at
        // the right group.
        if (!this.toBeAdded()) {
            setFieldFlag(WASMBO.A_PMZHBRESGRP.PMZHBRESGRPNUM.toString(), MboConstants.READONLY, true);
        } 
    }


    @Override
    public MboRemote duplicate() throws MXException, RemoteException {
        MboRemote newMbo = copy();

        MboSetRemote oldCICRLNs = getMboSet(WASMBO.R_PMZHBRESGRP.POOLRELATION.toString());
        MboSetRemote newCICRLNs = newMbo.getMboSet(WASMBO.R_PMZHBRESGRP.POOLRELATION.toString());

        // Each copy is given the old row's relation number explicitly after the copy, so a row
        // numbered 7 in the old group is also numbered 7 under the new one.
        for (int i = 0; i < oldCICRLNs.count(); i++) {
            MboRemote oldcicrln = oldCICRLNs.getMbo(i);
            MboRemote newcicrln = oldcicrln.copy(newCICRLNs);
            newcicrln.setValue(WASMBO.A_PMZHBRESGRPCICRLN.PMZHBRESGRPCICRLNNUM.toString(), oldcicrln.getString(WASMBO.A_PMZHBRESGRPCICRLN.PMZHBRESGRPCICRLNNUM.toString()));
        }

        return newMbo;
    }
    
    /**
     * Only a new group with an empty, editable number gets a generated key, and a filled or
     * read-only number is left alone. Calling this on a saved group throws an access error naming
     * the object.
     */
    public void generateAutoKey() throws RemoteException, MXException {
        if (toBeAdded()) {
            MboValue ciresnumValue = getMboValue(WASMBO.A_PMZHBRESGRP.PMZHBRESGRPNUM.toString());
            if (ciresnumValue.isNull() && !ciresnumValue.isReadOnly()) {
                ciresnumValue.autoKey();
            }

        } else {
            Object param[] =
                    {
                    getName()
                    };
            throw new MXAccessException("access", "CantGenAutoKey", param);
        }
    }

    @Override
    public void add() throws MXException, RemoteException {
        super.add();
        
        LogHelper.debugEntry(LOGGER, CLASS, "add()", "in add");
        
        LogHelper.debugExit(LOGGER, CLASS, "add()", "in add");
    }

    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
        // The POOLRELATION rows are deleted first, with the same modifier, so none is left holding
        // the number of a deleted group.
        getMboSet(WASMBO.R_PMZHBRESGRP.POOLRELATION.toString()).deleteAll(accessModifier);
        super.delete(accessModifier);
    }

    @Override
    public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        // SITEID, ORGID and every non-key attribute are copied. Any other key attribute is skipped
        // and must be set anew on the copy, for example by generateAutoKey.
        if (mvi.getAttributeName().equalsIgnoreCase("SITEID") || mvi.getAttributeName().equalsIgnoreCase("ORGID") || !mvi.isKey()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public MboRemote duplicate(MboRemote parentNode) throws MXException, RemoteException {

        MboRemote duplicate = this.duplicate();
        // The parent's PMZHBWRARID value goes into the copy's RARID, so a parent with id 42 gives
        // a copy whose RARID is 42.
        int parentNodeId = parentNode.getInt(WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString());
        duplicate.setValue(WASMBO.A_PMZHBWCIAR.RARID.toString(), parentNodeId);

        return duplicate;
    }

    @Override
    public MboRemote duplicate(MboSetRemote targetMboSet) throws RemoteException, MXException {
        MboRemote duplicate = MboHelper.duplicateMbo(this, targetMboSet);
        // This needs a target set with an owner that has PMZHBWRARID. That owner's id is written
        // into the copy's RARID, as in the other variant.
        MboRemote parentNode = targetMboSet.getOwner();

        int parentNodeId = parentNode.getInt(WASMBO.A_PMZHBWRAR.PMZHBWRARID.toString());
        duplicate.setValue(WASMBO.A_PMZHBWCIAR.RARID.toString(), parentNodeId);
        return duplicate;
    }

    /**
     * Gets the AttributeInfo for an MBO.
     * 
     * @return Vector<MBOValueInfo> for the MBO
     * @throws RemoteException
     * @throws MXException
     */
    public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
        // Returns a new Vector of every attribute in this object's set info, in enumeration order.
        Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
        Enumeration<MboValueInfo> attributes = getMboSetInfo().getMboValuesInfo();
        while (attributes.hasMoreElements()) {
            MboValueInfo attribute = attributes.nextElement();
            mboValueInfo.add(attribute);
        }
        return mboValueInfo;
    }
}
