// Stand-in for the host's host framework (FldClassStructureId): written from the callers in the program.
// The field class of a classification: a value must name a CLASSSTRUCTURE record used with the object getObjectName()
// names (a CLASSUSEWITH row of that object), the record's own unless a subclass names another.
package psdi.app.assetcatalog;

public class FldClassStructureId extends psdi.mbo.MboValueAdapter
{

    /** the object the classification is used with: the record's, unless a subclass names another */
    public java.lang.String getObjectName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMboValue().getMbo().getName();
    }

    public FldClassStructureId(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }

    @Override
    public void validate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboValue v = getMboValue();
        if (v.isNull())
            return;
        String object = getObjectName();
        boolean used = object != null && !object.isEmpty();
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(v.getMbo(), "classstructureid = :1"
                + (used ? " and classstructureid in (select classstructureid from classusewith where objectname = :2)" : ""));
        sql.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", v.getString());
        if (used)
            sql.setObject(2, "CLASSUSEWITH", "OBJECTNAME", object);
        psdi.mbo.MboSetRemote classes = v.getMbo().getMboServer().getMboSet("CLASSSTRUCTURE", v.getMbo().getUserInfo());
        classes.setWhere(sql.format());
        if (classes.isEmpty())
            throw new psdi.util.MXApplicationException("assetcat", "invalidclassstructure", new Object[] {v.getString()});
    }
}
