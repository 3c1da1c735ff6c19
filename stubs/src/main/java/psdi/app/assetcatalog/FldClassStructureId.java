// Stand-in for the host's host framework (FldClassStructureId): written from the callers in the part folders.
// The field class of a classification: a value must name a CLASSSTRUCTURE record.
package psdi.app.assetcatalog;

public class FldClassStructureId extends psdi.mbo.MboValueAdapter
{

    /** the object the classification is used with: the subclasses name it */
    public java.lang.String getObjectName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public FldClassStructureId(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }

    @Override
    public void validate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboValue v = getMboValue();
        if (v.isNull())
            return;
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(v.getMbo(), "classstructureid = :1");
        sql.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", v.getString());
        psdi.mbo.MboSetRemote classes = v.getMbo().getMboServer().getMboSet("CLASSSTRUCTURE", v.getMbo().getUserInfo());
        classes.setWhere(sql.format());
        if (classes.isEmpty())
            throw new psdi.util.MXApplicationException("assetcat", "invalidclassstructure", new Object[] {v.getString()});
    }
}
