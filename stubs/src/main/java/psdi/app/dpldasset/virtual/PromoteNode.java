// Stand-in for the host's host framework (PromoteNode): written from the callers in the part folders.
package psdi.app.dpldasset.virtual;

public class PromoteNode extends psdi.mbo.Mbo implements psdi.app.dpldasset.virtual.PromoteNodeRemote
{

    protected java.lang.String addPromoteLogInformation() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public int setDefaults(psdi.app.dpldasset.virtual.PromoteValuesRemote p0, boolean p1) throws java.rmi.RemoteException, psdi.util.MXException
    {
        return 0;
    }

    protected boolean setDefaults(psdi.app.dpldasset.virtual.PromoteNodeRemote p0, psdi.app.dpldasset.virtual.PromoteValuesRemote p1) throws java.rmi.RemoteException, psdi.util.MXException
    {
        return false;
    }

    protected java.lang.String getClassificationErrorMsgKey()
    {
        return null;
    }

    public void setAttributeFlags() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void assetLinkedSetReadOnlyAttr() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.app.asset.AssetRemote getLinkedAsset() throws java.rmi.RemoteException, psdi.util.MXException
    {
        return null;
    }

    public int promote(psdi.app.dpldasset.virtual.PromoteValuesRemote p0, boolean p1, boolean p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    protected void createPromotedAsset(boolean p0) throws java.rmi.RemoteException, psdi.util.MXException
    {
    }

    public void addCreatedMemo() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void applyDefaultAttribute(psdi.app.dpldasset.virtual.PromoteValuesRemote p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.mbo.MboRemote getDeployedAsset() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.app.asset.AssetRemote getLinkedParentAsset(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public byte[] isPartition() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isPromoted() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public psdi.app.dpldasset.virtual.PromoteNodeSetRemote promoteChildren(psdi.app.dpldasset.virtual.PromoteValuesRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setLinkedAsset(psdi.app.asset.AssetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setPromotedTrue() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void verifySizeCopy(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected psdi.app.asset.AssetRemote asset;
    protected int defaultsStatus;
    protected psdi.app.dpldasset.DeployedAssetRemote deployedAsset;

    public PromoteNode(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public void createReconLink(psdi.app.asset.AssetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String getNewDomainValue(java.lang.String p0, java.lang.String p1, psdi.app.asset.AssetRemote p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
