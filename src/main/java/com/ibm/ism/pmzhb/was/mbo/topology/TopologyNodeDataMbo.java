/*
 * Record for one data entry that belongs to a topology node. When it is added under a node, it
 * copies that node's id into its own TOPOLOGY_NODE_ID foreign key. When it is copied, it drops
 * every key field except SITEID and ORGID, so the copy gets fresh keys but stays in the same site
 * and organization. duplicate() copies the record within its own set, while duplicate(target)
 * passes the work to MboHelper so the copy lands in a caller-chosen set.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class TopologyNodeDataMbo extends Mbo implements TopologyNodeDataMboRemote, DuplicableMboRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    static final long serialVersionUID = 2616524468203330782L;

    public TopologyNodeDataMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote#duplicate()
     */
    public MboRemote duplicate() throws MXException, RemoteException {
        // Copies the record into this record's own set and returns the new record; see
        // duplicate(MboSetRemote) for copying into another set.
        return copy();
    }

    /**
     * Duplicates this record into the given target set.
     * 
     * @see TopologyNodeDataMboRemote#duplicate(psdi.mbo.MboSetRemote)
     */
    public MboRemote duplicate(MboSetRemote targetMboSet) throws MXException, RemoteException {
        // Copies the record into targetMboSet rather than this record's own set; the placement and
        // field copying are done by MboHelper.duplicateMbo.
        return MboHelper.duplicateMbo(this, targetMboSet);
    }

    @Override
    public void add() throws MXException, RemoteException {
        super.add();

        // This runs after super.add, so the framework defaults are applied first and the node id
        // then overwrites the foreign key. If the owner is not a node, or there is no owner
        // (instanceof is false for null), TOPOLOGY_NODE_ID keeps its default.
        MboRemote owner = getOwner();
        if (owner instanceof TopologyNodeMboRemote) {
            int nodeId = owner.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString());
            setValue(WASMBO.A_PMZHBWTNDAT.TOPOLOGY_NODE_ID.toString(), nodeId);
        }
    }

    /**
     * Returning true means the field is not copied. A key attribute is skipped unless its name is
     * SITEID or ORGID, compared ignoring case; non-key attributes are always copied. For example,
     * key "orgid" gives false (copied), and any other key attribute gives true (skipped).
     */
    public boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        if (!mvi.getAttributeName().equalsIgnoreCase("SITEID") && !mvi.getAttributeName().equalsIgnoreCase("ORGID")
                && mvi.isKey()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the info of all attributes of this MBO.
     */
    public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException, MXException {
        // Builds a new Vector on each call, in the order the set metadata enumerates the
        // attributes; adding or removing entries does not change that metadata.
        Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
        Enumeration<MboValueInfo> attributes = getMboSetInfo().getMboValuesInfo();
        while (attributes.hasMoreElements()) {
            MboValueInfo attribute = attributes.nextElement();

            mboValueInfo.add(attribute);
        }
        return mboValueInfo;
    }
}
