// Stand-in for the host's host framework (CISpec): written from the callers in the program.
package psdi.app.ci;

public class CISpec extends psdi.app.assetcatalog.SpecificationMbo implements psdi.app.ci.CISpecRemote
{

    /** the data type of its attribute (ASSETATTRIBUTE.DATATYPE) */
    public java.lang.String getDataType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote attribute = getMboSet("$ASSETATTRIBUTE", "ASSETATTRIBUTE", "assetattrid = :assetattrid").getMbo(0);
        return attribute == null ? null : attribute.getString("DATATYPE");
    }

    /** a stored specification whose value (ALNVALUE, NUMVALUE, TABLEVALUE, MEASUREUNITID) is changed */
    public boolean isCISpecModified() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return !toBeAdded() && (isModified("ALNVALUE") || isModified("NUMVALUE") || isModified("TABLEVALUE") || isModified("MEASUREUNITID"));
    }

    public CISpec(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a specification saved with a value changed closes its open history row (CISPECHIS with no ENDDATE, which a baseline's
     *  activation keeps of it) and opens one of its new values, both now, saved with it */
    @Override
    protected void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.save();
        String[] kept = {"CINUM", "CISPECID", "ASSETATTRID", "CLASSSTRUCTUREID", "SECTION", "ALNVALUE", "NUMVALUE", "TABLEVALUE", "MEASUREUNITID"};
        if (toBeDeleted() || !isCISpecModified())
            return;
        psdi.mbo.SqlFormat open = new psdi.mbo.SqlFormat(this, "cispecid = :1 and enddate is null");
        open.setLong(1, getLong("CISPECID"));
        psdi.mbo.MboSetRemote history = psdi.server.MXServer.getMXServer().getMboSet("CISPECHIS", getUserInfo());
        history.setWhere(open.format());
        if (history.isEmpty())
            return;
        java.util.Date now = psdi.server.MXServer.getMXServer().getDate();
        psdi.mbo.MboRemote row;
        for (int i = 0; (row = history.getMbo(i)) != null; i++)
            row.setValue("ENDDATE", now, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        row = history.add(NOACCESSCHECK);
        for (String attribute : kept)
            row.setValue(attribute, getString(attribute), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        row.setValue("CHANGEDATE", now, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        row.setValue("CHANGEBY", getUserName(), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        row.setValue("STARTDATE", now, NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        history.setMXTransaction(getMXTransaction());
    }

    public void addDetailInfor(psdi.mbo.MboRemote mboDet, psdi.mbo.MboRemote tmpMbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
