// Stand-in for the host's PromoteComputerAction: the action (workflow, escalation) that promotes a deployed asset to an
// asset, written from the callers in the program. The record's promote node (TLOAMPROMOTE of its nodeid) takes the
// promotion values of the defaults that getPromotionDefaultsKey names (TLOAMPRMDFLT, PromoteValues.loadDefaults) through
// applyDefaults, then its set promotes it (promoteToAssets); the warnings the promotion left go on the record's set.
package psdi.app.dpldasset;

import java.rmi.RemoteException;

import psdi.app.dpldasset.virtual.PromoteNodeRemote;
import psdi.app.dpldasset.virtual.PromoteNodeSet;
import psdi.app.dpldasset.virtual.PromoteValues;
import psdi.app.dpldasset.virtual.PromoteValuesRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PromoteComputerAction implements ActionCustomClass
{
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
    {
        PromoteValues defaults = (PromoteValues) MXServer.getMXServer().getMboSet("TLOAMPRMVALUE", mbo.getUserInfo()).add();
        defaults.loadDefaults(getPromotionDefaultsKey(mbo));
        PromoteNodeSet nodes = (PromoteNodeSet) defaults.getMboSet("$PROMOTE", "TLOAMPROMOTE");
        SqlFormat sf = new SqlFormat("nodeid = :1");
        sf.setLong(1, mbo.getLong("nodeid"));
        nodes.setWhere(sf.format());
        nodes.reset();
        for (Long nodeid : nodes.getOrderedNodeIdList())
            applyDefaults(nodes.findByNodeID(nodeid), defaults);
        nodes.promoteToAssets(defaults);
        ((MboSet) mbo.getThisMboSet()).addWarnings(nodes.getWarnings());
    }

    /** the name of the promotion defaults (TLOAMPRMDFLT) that a record of this kind takes */
    protected String getPromotionDefaultsKey(MboRemote mbo) throws RemoteException
    {
        return "DO_NOT_CHANGE_THIS_DPLDASSET";
    }

    protected void applyDefaults(PromoteNodeRemote node, PromoteValuesRemote defaults) throws MXException, RemoteException
    {
        node.setDefaults(defaults, false);
    }
}
