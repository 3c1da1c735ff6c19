// Stand-in for the host's host framework (Asset): written from the callers in the part folders.
package psdi.app.asset;

public class Asset extends psdi.mbo.Mbo implements psdi.app.asset.AssetRemote
{

    public void recordAssetStatusChange(psdi.mbo.MboRemote p0, java.util.Date p1, java.lang.String p2, boolean p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void reportDowntime(psdi.mbo.MboRemote p0, java.util.Date p1, java.util.Date p2, double p3, java.lang.String p4, boolean p5) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public double calculateDownTime(java.util.Date p0, java.util.Date p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void hasMeters() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public boolean isReportingDownTime() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public java.util.Date getDowntimeReportUpperDateLimit() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setDowntimeReportUpperDateLimit(java.util.Date p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.mbo.MboRemote lastAssetStatusForAssetnum() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.app.asset.Asset createAssetToBeMoved() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
    protected boolean newAssetForAssetMove;

    public Asset(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    /** the asset's new status (the stand-in's assets have no children, routes or preventive maintenance to carry it to) */
    public void changeStatus(java.lang.String p0, boolean p1, boolean p2, boolean p3, boolean p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("STATUS", p0, NOACCESSCHECK);
    }

    /** the asset's service address: the SERVICEADDRESS of its SADDRESSCODE in its organization, if it names one */
    public psdi.mbo.MboRemote getServiceAddress() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (isNull("SADDRESSCODE"))
            return null;
        return getMboSet("$SERVICEADDRESS", "SERVICEADDRESS", "addresscode = :saddresscode and orgid = :orgid").getMbo(0);
    }
}
