package com.ibm.ism.pmzhb.was.mbo.resource.groups;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.resource.RequirementsMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.util.MXAccessException;
import psdi.util.MXException;

public class ResGrpRARRlnMbo extends Mbo implements ResGrpRARRlnMboRemote, MboRemote, DuplicableMboRemote
{
    static final String IBM_COPYRIGHT =
            "Licensed Materials - Property of IBM\n" +
                    "5724-W78\n" +
                    "(C) Copyright IBM Corp. 2010\n" +
                    "All Rights Reserved\n" +
                    "US Government Users Restricted Rights - Use, duplication or\n" +
                    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private final static Class CLASS = ResGrpRARRlnMbo.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    private static final long serialVersionUID = 2616524468203330782L;

    public ResGrpRARRlnMbo(MboSet ms) throws RemoteException
    {
        super(ms);
    }

    public MboRemote duplicate() throws MXException, RemoteException
    {
        // Makes a plain copy into this row's own set. skipCopyField keeps key fields and
        // PMZHBWRREQID out of that copy.
        return copy();
    }

    public void generateAutoKey() throws RemoteException, MXException
    {
        // A new row with an empty, editable number gets a generated key, and a filled or read-only
        // number is kept. A saved row raises an access error with the object name.
        if (toBeAdded()) {
            MboValue ciresnumValue = getMboValue(WASMBO.A_PMZHBRESGRPRARRLN.PMZHBRESGRPRARRLNNUM.toString());
            if (ciresnumValue.isNull() && !ciresnumValue.isReadOnly()) {
                ciresnumValue.autoKey();
            }

        } else {
            Object[] param =
                    {
                            getName()
                    };
            throw new MXAccessException("access", "CantGenAutoKey", param);
        }
    }

    @Override
    public void add() throws MXException, RemoteException
    {
        super.add();

        LogHelper.debugEntry(LOGGER, CLASS, "add()", "in add");

        // Only a row added under a requirement gets that requirement's id. Under any other owner,
        // or no owner, PMZHBWRREQID is left as the framework set it.
        if (this.getOwner() instanceof RequirementsMboRemote) {
            RequirementsMboRemote parentNode = (RequirementsMboRemote) getOwner();
            int parentNodeId = parentNode.getInt(WASMBO.A_PMZHBWRREQ.PMZHBWRREQID.toString());
            setValue(WASMBO.A_PMZHBRESGRPRARRLN.PMZHBWRREQID.toString(), parentNodeId);
        }

        LogHelper.debugExit(LOGGER, CLASS, "add()", "in add");
    }

    @Override
    public void delete(long accessModifier) throws MXException, RemoteException
    {
        super.delete(accessModifier);
    }

    @Override
    public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        // Every key attribute except SITEID and ORGID is skipped. PMZHBWRREQID is always skipped,
        // even if it is not a key, so a copy never keeps the old requirement link.
        if ((!mvi.getAttributeName().equalsIgnoreCase("SITEID") && !mvi.getAttributeName().equalsIgnoreCase("ORGID") && mvi.isKey())
                || mvi.getAttributeName().equalsIgnoreCase(WASMBO.A_PMZHBRESGRPRARRLN.PMZHBWRREQID.toString())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public MboRemote duplicate(MboRemote parentNode) throws MXException, RemoteException
    {

        MboRemote duplicate = this.duplicate();
        // The copy is made in this row's set and then given the parent's id, so a parent with id
        // 15 gives a copy with PMZHBWRREQID 15.
        int parentNodeId = parentNode.getInt(WASMBO.A_PMZHBWRREQ.PMZHBWRREQID.toString());
        duplicate.setValue(WASMBO.A_PMZHBRESGRPRARRLN.PMZHBWRREQID.toString(), parentNodeId);

        return duplicate;
    }

    @Override
    public MboRemote duplicate(MboSetRemote targetMboSet) throws RemoteException, MXException
    {
        MboRemote duplicate = MboHelper.duplicateMbo(this, targetMboSet);
        // This needs a target set whose owner has PMZHBWRREQID. That id fills the one the copy did
        // not carry over.
        MboRemote parentNode = targetMboSet.getOwner();

        int parentNodeId = parentNode.getInt(WASMBO.A_PMZHBWRREQ.PMZHBWRREQID.toString());
        duplicate.setValue(WASMBO.A_PMZHBRESGRPRARRLN.PMZHBWRREQID.toString(), parentNodeId);
        return duplicate;
    }

    /**
     * Gets the AttributeInfo for an MBO.
     * 
     * @return Vector<MBOValueInfo> for the MBO
     * @throws RemoteException
     * @throws MXException
     */
    public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException
    {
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
