// Stand-in for the host's PromoteNode: a deployed asset that a promotion makes an asset (TLOAMPROMOTE, read from
// DEPLOYEDASSET), written from the callers in the program. A node takes its promotion values (site, location, item,
// classification, status) from the defaults, or from the asset already linked to it, and whether its children follow from
// the defaults; its link to an asset is a reconciliation link (RECONLINK) of its node id; promoted, it is marked so
// (TLOAMISPROMOTED).
// The host's own flags of setDefaults, the memo of a created asset and the attribute flags of the dialog are not told by
// any caller: none is set.
package psdi.app.dpldasset.virtual;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PromoteNode extends psdi.mbo.Mbo implements psdi.app.dpldasset.virtual.PromoteNodeRemote
{
    protected psdi.app.asset.AssetRemote asset;
    protected int defaultsStatus;
    protected psdi.app.dpldasset.DeployedAssetRemote deployedAsset;

    public PromoteNode(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    protected java.lang.String addPromoteLogInformation() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return "";
    }

    /** the node takes the defaults where it has no value (each of them, from the apply defaults button); a node an asset holds takes the asset's,
     *  and whether its children follow from the defaults */
    public int setDefaults(psdi.app.dpldasset.virtual.PromoteValuesRemote defaults, boolean fromApplyDefaultsButton) throws java.rmi.RemoteException, psdi.util.MXException
    {
        getDeployedAsset();
        AssetRemote linked = getLinkedAsset();
        if (linked != null)
            setLinkedAsset(linked);
        for (String attribute : PromoteValues.DEFAULTS)
            if ((linked == null || attribute.equals("promotechildren")) && (fromApplyDefaultsButton || isNull(attribute)))
                applyDefaultAttribute(defaults, attribute);
        return 0;
    }

    /** a child promoted with its parent takes the defaults first */
    protected boolean setDefaults(psdi.app.dpldasset.virtual.PromoteNodeRemote child, psdi.app.dpldasset.virtual.PromoteValuesRemote defaults) throws java.rmi.RemoteException, psdi.util.MXException
    {
        child.setDefaults(defaults, false);
        return true;
    }

    protected java.lang.String getClassificationErrorMsgKey()
    {
        return "classificationNotSet";
    }

    public void setAttributeFlags() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void assetLinkedSetReadOnlyAttr() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the asset of the node's reconciliation link */
    public psdi.app.asset.AssetRemote getLinkedAsset() throws java.rmi.RemoteException, psdi.util.MXException
    {
        AssetRemote linked = linkedAsset(getLong("nodeid"));
        if (linked != null)
            asset = linked;
        return linked;
    }

    private AssetRemote linkedAsset(long nodeid) throws MXException, RemoteException
    {
        SqlFormat sf = new SqlFormat("nodeid = :1");
        sf.setLong(1, nodeid);
        MboSetRemote links = MXServer.getMXServer().getMboSet("RECONLINK", getUserInfo());
        links.setWhere(sf.format());
        MboRemote link = links.getMbo(0);
        if (link == null)
            return null;
        sf = new SqlFormat("assetnum = :1 and siteid = :2");
        sf.setObject(1, "ASSET", "ASSETNUM", link.getString("assetnum"));
        sf.setObject(2, "ASSET", "SITEID", link.getString("siteid"));
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", getUserInfo());
        assets.setWhere(sf.format());
        return (AssetRemote) assets.getMbo(0);
    }

    /** overridden by the promotion's extension, which promotes */
    public int promote(psdi.app.dpldasset.virtual.PromoteValuesRemote defaults, boolean topLevelSelection, boolean promotedByParent) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    protected void createPromotedAsset(boolean topLevelSelection) throws java.rmi.RemoteException, psdi.util.MXException
    {
    }

    public void addCreatedMemo() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the node takes the default's value of the attribute, where the defaults have one */
    public void applyDefaultAttribute(psdi.app.dpldasset.virtual.PromoteValuesRemote defaults, java.lang.String attribute) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!defaults.isNull(attribute))
            setValue(attribute, defaults.getString(attribute), NOACCESSCHECK);
    }

    /** the deployed asset of the node's id */
    public psdi.mbo.MboRemote getDeployedAsset() throws psdi.util.MXException, java.rmi.RemoteException
    {
        deployedAsset = (psdi.app.dpldasset.DeployedAssetRemote) getMboSet("$DEPLOYEDASSET", "DEPLOYEDASSET", "nodeid = :nodeid").getMbo(0);
        return deployedAsset;
    }

    /** the asset linked to the node's parent (TLOAMPARENTID), if any */
    public psdi.app.asset.AssetRemote getLinkedParentAsset(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return isNull("tloamparentid") ? null : linkedAsset(getLong("tloamparentid"));
    }

    public boolean isPartition() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getBoolean("tloampartition");
    }

    public boolean isPromoted() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getBoolean("tloamispromoted");
    }

    /** the node's children (CHILDREN), each taking the defaults and promoted with its parent */
    public psdi.app.dpldasset.virtual.PromoteNodeSetRemote promoteChildren(psdi.app.dpldasset.virtual.PromoteValuesRemote defaults) throws psdi.util.MXException, java.rmi.RemoteException
    {
        PromoteNodeSetRemote children = (PromoteNodeSetRemote) getMboSet("CHILDREN");
        for (Long nodeid : children.getOrderedNodeIdList())
        {
            PromoteNodeRemote child = children.findByNodeID(nodeid);
            if (setDefaults(child, defaults))
                ((PromoteNode) child).promote(defaults, false, true);
        }
        return children;
    }

    /** the node takes the values of the asset that holds it */
    public void setLinkedAsset(psdi.app.asset.AssetRemote assetMbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        asset = assetMbo;
        for (String attribute : new String[] {"siteid", "location", "itemsetid", "itemnum", "classstructureid"})
            setValue(attribute, assetMbo.getString(attribute), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    public void setPromotedTrue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("tloamispromoted", true, NOACCESSCHECK);
    }

    /** the node's value of the attribute on the asset's, cut to the asset's length */
    public void verifySizeCopy(java.lang.String nodeAttribute, java.lang.String assetAttribute) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String value = getString(nodeAttribute);
        int length = asset.getMboValueData(assetAttribute).getLength();
        asset.setValue(assetAttribute, value.length() > length ? value.substring(0, length) : value, NOACCESSCHECK);
    }

    /** the node's reconciliation link to the asset */
    public void createReconLink(psdi.app.asset.AssetRemote assetMbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        MboRemote link = getMboSet("$RECONLINK", "RECONLINK", "1=2").add();
        link.setValue("nodeid", getLong("nodeid"), NOACCESSCHECK);
        link.setValue("assetid", assetMbo.getLong("assetid"), NOACCESSCHECK);
        link.setValue("assetnum", assetMbo.getString("assetnum"), NOACCESSCHECK);
        link.setValue("siteid", assetMbo.getString("siteid"), NOACCESSCHECK);
    }

    /** the domain's value for an internal value it stands for (its default), else the value given */
    public java.lang.String getNewDomainValue(java.lang.String domainId, java.lang.String internal, psdi.app.asset.AssetRemote assetMbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getTranslator().toExternalDefaultValue(domainId, internal, assetMbo);
    }
}
