// Stand-in for the host's host framework (Asset): written from the callers in the program.
package psdi.app.asset;

public class Asset extends psdi.mbo.Mbo implements psdi.app.asset.AssetRemote
{

    /** a status row of this asset at the date: down where it runs, else running again with the hours down since its last row; the record as reportDowntime's */
    public void recordAssetStatusChange(psdi.mbo.MboRemote mbo, java.util.Date changeDate, java.lang.String code, boolean operational) throws psdi.util.MXException, java.rmi.RemoteException
    {
        boolean up = !getBoolean("ISRUNNING");
        java.util.Date last = null;
        psdi.mbo.MboSetRemote rows = statusRows();
        for (int i = 0; rows.getMbo(i) != null; i++)
            if (!rows.getMbo(i).isNull("CHANGEDATE") && (last == null || rows.getMbo(i).getDate("CHANGEDATE").after(last)))
                last = rows.getMbo(i).getDate("CHANGEDATE");
        double hours = up && last != null ? calculateDownTime(last, changeDate) : 0;
        statusRow(mbo, changeDate, up, hours, code, operational);
        running(up, changeDate, hours);
    }

    /** two status rows of this asset: down at the start, running again at the end with the hours down; the record is the ticket owning this asset, else the one given */
    public void reportDowntime(psdi.mbo.MboRemote mbo, java.util.Date startDate, java.util.Date endDate, double hoursDown, java.lang.String code, boolean operational) throws psdi.util.MXException, java.rmi.RemoteException
    {
        statusRow(mbo, startDate, false, 0, code, operational);
        statusRow(mbo, endDate, true, hoursDown, code, operational);
        running(true, endDate, hoursDown);
    }

    /** the asset's running state from the date, its total downtime grown by the hours down it comes back from */
    private void running(boolean up, java.util.Date date, double hours) throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("ISRUNNING", up, NOACCESSCHECK);
        setValue("STATUSDATE", date, NOACCESSCHECK);
        setValue("TOTDOWNTIME", getDouble("TOTDOWNTIME") + hours, NOACCESSCHECK);
    }

    private psdi.mbo.MboSetRemote statusRows() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMboSet("$ASSETSTATUS", "ASSETSTATUS", "assetnum = :assetnum and siteid = :siteid");
    }

    /** a status row of this asset, changed by the user: its record the ticket owning this asset, else the one given (a work order by its number, a ticket's target by its record's key and class) */
    private void statusRow(psdi.mbo.MboRemote given, java.util.Date date, boolean running, double downtime, String code, boolean operational) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote rec = getOwner() != null && getOwner().isBasedOn("TICKET") ? getOwner() : given;
        boolean target = rec != null && rec.isBasedOn("MULTIASSETLOCCI");
        String key = rec == null ? null : target ? rec.getString("RECORDKEY") : rec.isBasedOn("TICKET") ? rec.getString("TICKETID") : rec.getName().equals("WORKORDER") ? rec.getString("WONUM") : null;
        psdi.mbo.MboRemote row = statusRows().add(NOACCESSCHECK);
        row.setValue("ASSETNUM", getString("ASSETNUM"), NOACCESSCHECK);
        row.setValue("SITEID", getString("SITEID"), NOACCESSCHECK);
        row.setValue("CHANGEDATE", date, NOACCESSCHECK);
        row.setValue("ISRUNNING", running, NOACCESSCHECK);
        row.setValue("DOWNTIME", downtime, NOACCESSCHECK);
        row.setValue("CODE", code, NOACCESSCHECK);
        row.setValue("OPERATIONAL", operational, NOACCESSCHECK);
        row.setValue("RECORDKEY", key, NOACCESSCHECK);
        row.setValue("RECORDCLASS", rec == null ? null : target ? rec.getString("RECORDCLASS") : rec.getName(), NOACCESSCHECK);
        row.setValue("CHANGEBY", getUserInfo().getUserName(), NOACCESSCHECK);
    }

    /** the hours from the first date to the second */
    public double calculateDownTime(java.util.Date startDate, java.util.Date endDate) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return (endDate.getTime() - startDate.getTime()) / 3600000.0;
    }

    /** refuses an asset with no active meter (ASSETMETER of it, ACTIVE): asset#noMeterForAsset [ASSETNUM] */
    public void hasMeters() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (getMboSet("$ACTIVEASSETMETER", "ASSETMETER", "assetnum = :assetnum and siteid = :siteid and active = 1").isEmpty())
            throw new psdi.util.MXApplicationException("asset", "noMeterForAsset", new String[] { getString("ASSETNUM") });
    }

    public boolean isReportingDownTime() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public java.util.Date getDowntimeReportUpperDateLimit() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setDowntimeReportUpperDateLimit(java.util.Date upperDateLimit) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the asset's latest status row (ASSETSTATUS of it, by CHANGEDATE); none where it has none */
    public psdi.mbo.MboRemote lastAssetStatusForAssetnum() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMboSet("$LASTASSETSTATUS", "ASSETSTATUS", "assetnum = :assetnum and siteid = :siteid and changedate = "
            + "(select max(changedate) from assetstatus where assetnum = :assetnum and siteid = :siteid)").getMbo(0);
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

    public Asset(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a child asset (ASSETCHILDREN, where its object relates them) that may not be deleted refuses its parent's delete before any of them is deleted */
    public void canDelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.canDelete();
        psdi.mbo.MboSetRemote children = getMboSetInfo().getRelationInfo("ASSETCHILDREN") == null ? null : getMboSet("ASSETCHILDREN");
        for (int i = 0; children != null && children.getMbo(i) != null; i++)
            children.getMbo(i).canDelete();
    }

    /** an asset deleted takes (where its object relates them) its child assets (ASSETCHILDREN), its specification (ASSETSPEC) and meters (ASSETMETER) with it, saved with it;
     *  a child asset is deleted as it is (its own rule asked where its parent's was): one that may not be refuses its parent's delete too */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        try
        {
            for (String rel : new String[] {"ASSETCHILDREN", "ASSETSPEC", "ASSETMETER"})
                if (getMboSetInfo().getRelationInfo(rel) != null)
                    getMboSet(rel).deleteAll(rel.equals("ASSETCHILDREN") ? access : NOACCESSCHECK);
        }
        catch (psdi.util.MXException refused)
        {
            undelete();
            throw refused;
        }
    }

    /** restored, it gets them back (PlusPAsset.undelete) */
    public void undelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.undelete();
        for (String rel : new String[] {"ASSETCHILDREN", "ASSETSPEC", "ASSETMETER"})
            if (getMboSetInfo().getRelationInfo(rel) != null)
                getMboSet(rel).undeleteAll();
    }

    /** the asset's new status, rolled to its children and theirs (ASSETCHILDREN) when asked (the stand-in's assets have no routes or preventive maintenance to carry it to) */
    public void changeStatus(java.lang.String status, boolean rollToAllChildren, boolean removeFromActiveRoutes, boolean removeFromActiveSP, boolean changePMStatus) throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("STATUS", status, NOACCESSCHECK);
        psdi.mbo.MboSetRemote children = rollToAllChildren ? getMboSet("ASSETCHILDREN") : null;
        for (int i = 0; rollToAllChildren && children.getMbo(i) != null; i++)
            ((Asset) children.getMbo(i)).changeStatus(status, rollToAllChildren, removeFromActiveRoutes, removeFromActiveSP, changePMStatus);
    }

    /** the asset's service address: the SERVICEADDRESS of its SADDRESSCODE in its organization, if it names one */
    public psdi.mbo.MboRemote getServiceAddress() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (isNull("SADDRESSCODE"))
            return null;
        return getMboSet("$SERVICEADDRESS", "SERVICEADDRESS", "addresscode = :saddresscode and orgid = :orgid").getMbo(0);
    }
}
