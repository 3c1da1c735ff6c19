// Stand-in for the host's host framework (Asset): written from the callers in the part folders.
package psdi.app.asset;

public class Asset extends psdi.mbo.Mbo implements psdi.app.asset.AssetRemote
{

    public void recordAssetStatusChange(psdi.mbo.MboRemote p0, java.util.Date p1, java.lang.String p2, boolean p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** two status rows of this asset: down at the start, running again at the end with the hours down; the record is the ticket owning this asset, else the one given */
    public void reportDowntime(psdi.mbo.MboRemote p0, java.util.Date p1, java.util.Date p2, double p3, java.lang.String p4, boolean p5) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote rec = getOwner() != null && getOwner().isBasedOn("TICKET") ? getOwner() : p0;
        String key = rec == null ? null : rec.isBasedOn("TICKET") ? rec.getString("TICKETID") : rec.getName().equals("WORKORDER") ? rec.getString("WONUM") : null;
        psdi.mbo.MboSetRemote rows = getMboSet("$ASSETSTATUS", "ASSETSTATUS", "assetnum = :assetnum and siteid = :siteid");
        for (int i = 0; i < 2; i++)
        {
            psdi.mbo.MboRemote row = rows.add(NOACCESSCHECK);
            row.setValue("ASSETNUM", getString("ASSETNUM"), NOACCESSCHECK);
            row.setValue("SITEID", getString("SITEID"), NOACCESSCHECK);
            row.setValue("CHANGEDATE", i == 0 ? p1 : p2, NOACCESSCHECK);
            row.setValue("ISRUNNING", i == 1, NOACCESSCHECK);
            row.setValue("DOWNTIME", i == 0 ? 0 : p3, NOACCESSCHECK);
            row.setValue("CODE", p4, NOACCESSCHECK);
            row.setValue("OPERATIONAL", p5, NOACCESSCHECK);
            row.setValue("RECORDKEY", key, NOACCESSCHECK);
            row.setValue("RECORDCLASS", rec == null ? null : rec.getName(), NOACCESSCHECK);
        }
    }

    /** the hours from the first date to the second */
    public double calculateDownTime(java.util.Date p0, java.util.Date p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return (p1.getTime() - p0.getTime()) / 3600000.0;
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

    /** the asset of its number at its new site and location (NEWSITE, NEWLOCATION): a copy added to its set, made by the move */
    public psdi.app.asset.Asset createAssetToBeMoved() throws psdi.util.MXException, java.rmi.RemoteException
    {
        Asset moved = (Asset) copy(getThisMboSet(), NOACCESSCHECK);
        moved.newAssetForAssetMove = true;
        moved.setValue("SITEID", getString("NEWSITE"), NOACCESSCHECK);
        moved.setValue("LOCATION", getString("NEWLOCATION"), NOACCESSCHECK);
        return moved;
    }
    protected boolean newAssetForAssetMove;

    /** a duplicate is an asset of its own: its number is the next of its autokey (ASSETNUM), as new assets take theirs (autoKey) */
    public psdi.mbo.MboRemote duplicate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.Mbo copy = (psdi.mbo.Mbo) super.duplicate();
        copy.getMboValue("ASSETNUM").autoKey();
        return copy;
    }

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
