package psdi.tamit.app.dpldasset.virtual;

import java.rmi.RemoteException;
import java.util.List;

import psdi.app.dpldasset.virtual.PromoteNodeRemote;
import psdi.app.dpldasset.virtual.PromoteNodeSetRemote;
import psdi.app.dpldasset.virtual.PromoteValues;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tamit.app.common.Util;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Promotion defaults carrying the additional pluspcustomer value.
 */
public class TLOAMPromoteValues extends PromoteValues implements
        TLOAMPromoteValuesRemote {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    private static final Class CLASS = TLOAMPromoteValues.class;

    public TLOAMPromoteValues(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }

    protected void setCustomFields(MboSetRemote defaultSet, long validation)
            throws MXException, RemoteException {
        // Takes only the first row of the defaults set as the source.
        MboRemote promoteDefault = defaultSet.getMbo(0);
        setValue("pluspcustomer", promoteDefault
                .getString("pluspcustomer"), NOACCESSCHECK | validation);
    }

    /**
     * Both conditions can hold, giving two warnings that are added to the set rather than thrown.
     */
    public void applyDefaults() throws MXException, RemoteException {

        int allDefaultsSet = applyDefaultsInternal(true);

        if ((allDefaultsSet & TLOAMPromoteNodeRemote.DEFAULTS_INVALID_CUSTOMER) != 0) {
            ((MboSet) getThisMboSet())
                    .addWarning(new MXApplicationException("tloampromote",
                            "invalidCustomer"));
        }

        if ((allDefaultsSet & TLOAMPromoteNodeRemote.DEFAULTS_INCOMPATIBLE_CUSTOMER) != 0) {
            ((MboSet) getThisMboSet())
                    .addWarning(new MXApplicationException("tloampromote",
                            "incompatibleRowsWarning"));
        }
    }

    /**
     * Clears a node's customer only when triggered by the button, so the new default replaces the
     * old one.
     */
    protected void setAdditionFields(PromoteNodeRemote promoteNode,
            boolean fromApplyDefaultsButton) throws MXException,
            RemoteException {
        if (fromApplyDefaultsButton) {
            promoteNode.setValueNull("pluspcustomer", MboConstants.NOVALIDATION_AND_NOACTION);
        }
    }

    public void clearDefaults() throws MXException, RemoteException {
        super.clearDefaults();
        setValueNull("pluspcustomer", 11L);
    }

    /**
     * Returns the OR of every processed node's setDefaults flags; 0 when no node is processed or
     * none reports a problem.
     */
    protected int applyDefaultsInternal(boolean fromApplyDefaultsButton)
            throws MXException, RemoteException {
        String METHOD = "applyDefaultsInternal";
        tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
        PromoteNodeSetRemote nodes = (PromoteNodeSetRemote) getMboSet(
                "$PROMOTE", "TLOAMPROMOTE");

        List<Long> getOrderedNodeIdList = nodes.getOrderedNodeIdList();

        int allDefaultsSet = 0;

        // Nodes are visited in the set's ordered id sequence.
        for (Long nodeid : getOrderedNodeIdList) {
            PromoteNodeRemote promoteNode = nodes.findByNodeID(nodeid);
            // Nodes already linked to a non-generic asset keep their values

            MboRemote asset = promoteNode.getLinkedAsset();

            // Nodes with no linked asset, or with a generic one, still receive defaults.
            if (!Util.isGeneric(asset) && asset != null) {
                continue;
            }

            setAdditionFields(promoteNode, fromApplyDefaultsButton);

            allDefaultsSet |= promoteNode.setDefaults(this, fromApplyDefaultsButton);
        }
        tamitCronLogHelper.debugExit(CLASS, METHOD, "");
        return allDefaultsSet;
    }
}
