// Stand-in for the host's host framework (CISpec): written from the callers in the part folders.
package psdi.app.ci;

public class CISpec extends psdi.app.assetcatalog.SpecificationMbo implements psdi.app.ci.CISpecRemote
{

    /** the data type of its attribute (ASSETATTRIBUTE.DATATYPE) */
    public java.lang.String getDataType() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote attribute = getMboSet("$ASSETATTRIBUTE", "ASSETATTRIBUTE", "assetattrid = :assetattrid").getMbo(0);
        return attribute == null ? null : attribute.getString("DATATYPE");
    }

    public boolean isCISpecModified() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public CISpec(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public void addDetailInfor(psdi.mbo.MboRemote p0, psdi.mbo.MboRemote p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
