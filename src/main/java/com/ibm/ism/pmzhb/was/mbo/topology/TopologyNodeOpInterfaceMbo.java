/*
 * Record for one input or output interface, owned either by a topology node operation or by a
 * landscape work order. On add, it fills the parent link from its owner: under an operation, the
 * operation id plus an input flag chosen by the relation the set was opened through; under a work
 * order, the order's WONUM and SITEID. Each added record also gets a new random UUID as its
 * content id. When the record is copied, those link fields, the content id and every key field are
 * skipped, so none of them is taken from the source.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class TopologyNodeOpInterfaceMbo extends Mbo
        implements TopologyNodeOpInterfaceMboRemote, DuplicableMboRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    @SuppressWarnings("unused")
    static final long serialVersionUID = 2616524468203330782L;

    /**
     * Attribute names that skipCopyField never copies. The set is filled once in the static block
     * and is only read after that. skipCopyField upper-cases the name before the lookup, so an
     * entry matches only if it is stored in upper case.
     */
    private static Set<String> skipCopyFieldNames = null;

    static {
        skipCopyFieldNames = new HashSet<String>();
        skipCopyFieldNames.add(WASMBO.A_PMZHBWTNOPIF.CONTENTUID.toString());
        skipCopyFieldNames.add(WASMBO.A_PMZHBWTNOPIF.OPERATION_ID.toString());
        skipCopyFieldNames.add(WASMBO.A_PMZHBWTNOPIF.WONUM.toString());
        skipCopyFieldNames.add(WASMBO.A_PMZHBWTNOPIF.SITEID.toString());
    }

    public TopologyNodeOpInterfaceMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote#duplicate()
     */
    public MboRemote duplicate() throws MXException, RemoteException {
        // Copies the record within its own set and returns the new record; duplicate(MboSetRemote)
        // is the variant that copies into another set.
        return copy();
    }

    @Override
    public void add() throws MXException, RemoteException {
        // The owner's type decides which parent link is filled. For an owner of any other type, or
        // no owner, only CONTENTUID is set.
        if (getOwner() instanceof TopologyNodeOperationMboRemote) {
            TopologyNodeOperationMboRemote op = (TopologyNodeOperationMboRemote) getOwner();
            int opId = op.getInt(WASMBO.A_PMZHBWTNOP.PMZHBWTNOPID.toString());
            this.setValue(WASMBO.A_PMZHBWTNOPIF.OPERATION_ID.toString(), opId);

            // The relation name tells input from output: a set opened through INPUT_INTERFACE
            // marks the record as input, and one opened through OUTPUT_INTERFACE marks it as
            // output, ignoring case. Any other relation leaves IS_INPUT at its default.
            String mySetName = this.getThisMboSet().getRelationName();
            if (mySetName.equalsIgnoreCase(WASMBO.R_PMZHBWTNOP.INPUT_INTERFACE.toString())) {
                this.setValue(WASMBO.A_PMZHBWTNOPIF.IS_INPUT.toString(), true);
            } else if (mySetName.equalsIgnoreCase(WASMBO.R_PMZHBWTNOP.OUTPUT_INTERFACE.toString())) {
                this.setValue(WASMBO.A_PMZHBWTNOPIF.IS_INPUT.toString(), false);
            }
        }

        else if (getOwner() instanceof LandscapeWorkorderMboRemote) {
            MboRemote wo = getOwner();
            String wonum = wo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
            String siteid = wo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());

            this.setValue(WASMBO.A_PMZHBWTNOPIF.WONUM.toString(), wonum);
            this.setValue(WASMBO.A_PMZHBWTNOPIF.SITEID.toString(), siteid);
        }

        // Give a random content ID - defaulted to a UUID
        this.setValue(WASMBO.A_PMZHBWTNOPIF.CONTENTUID.toString(), UUID.randomUUID().toString());
    }

    /**
     * Returns true (skip) when the upper-cased name is in skipCopyFieldNames or the attribute is a
     * key. Only a non-key attribute outside that set returns false and is copied; WONUM, for
     * example, is skipped even when it is not a key.
     */
    public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        if (!skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase()) && !mvi.isKey()) {
            return false;
        }
        return true;
    }

    /**
     * Returns the info of all attributes of this MBO.
     */
    public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
        // Builds a new Vector on each call, in the order of the set metadata; changing the Vector
        // does not alter that metadata.
        Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
        Enumeration<MboValueInfo> attributes = getMboSetInfo().getMboValuesInfo();
        while (attributes.hasMoreElements()) {
            MboValueInfo attribute = attributes.nextElement();

            mboValueInfo.add(attribute);
        }
        return mboValueInfo;
    }

    /**
     * Duplicates this record into the given target set.
     * 
     * @see TopologyNodeOpInterfaceMboRemote#duplicate(psdi.mbo.MboSetRemote)
     */
    public MboRemote duplicate(MboSetRemote targetMboSet) throws MXException, RemoteException {
        // Unlike duplicate(), which copies within this record's own set, this places the copy in
        // targetMboSet through MboHelper.duplicateMbo.
        return MboHelper.duplicateMbo(this, targetMboSet);
    }

}
