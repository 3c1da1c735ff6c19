// Stand-in for the host's host framework (SpecificationMbo): written from the callers in the program.
package psdi.app.assetcatalog;

public class SpecificationMbo extends psdi.mbo.Mbo implements psdi.app.assetcatalog.SpecificationMboRemote
{

    public java.lang.Object canGenerateDesc() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** the class's specification row (CLASSSPEC) the record was made from, by its CLASSSPECID; none without one */
    public psdi.mbo.MboRemote getClassSpecRecord() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return isNull("CLASSSPECID") ? null : getMboSet("$CLASSSPECRECORD", "CLASSSPEC", "classspecid = :classspecid").getMbo(0);
    }

    /** the data type of the record's attribute (ASSETATTRIBUTE.DATATYPE by its ASSETATTRID); none without that attribute */
    public java.lang.String getDataType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(this, "assetattrid = :1");
        sql.setObject(1, "ASSETATTRIBUTE", "assetattrid", getString("assetattrid"));
        psdi.mbo.MboSetRemote attributes = getMboSet("$DATATYPE", "ASSETATTRIBUTE", sql.format());
        return attributes.isEmpty() ? null : attributes.getMbo(0).getString("datatype");
    }

    /** the specification's measure unit (MEASUREUNITID), which a cart value takes (FldSpecificationAlnValue) */
    public java.lang.String getMeasureUnitId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getString("MEASUREUNITID");
    }

    public void notifyDescChange() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setALNOrNUMReadOnly() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setCopyValueChanged(boolean copyValueChanged) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setOldSpecMarkedUndeleted(psdi.mbo.MboRemote oldSpec) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    public java.lang.String numValueBeforeFormat;
    protected psdi.app.asset.virtual.DowntimeReport oldSpecMarkedUnDeleted;

    public SpecificationMbo(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    public void addDetailInfor(psdi.mbo.MboRemote mboDet, psdi.mbo.MboRemote tmpMbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
