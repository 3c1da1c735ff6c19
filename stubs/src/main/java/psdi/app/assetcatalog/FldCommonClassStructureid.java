// Stand-in for the host's host framework (FldCommonClassStructureid): written from the callers in the part folders.
// A record's classification: its set is the classification (CLASSSTRUCTURE) the value names.
package psdi.app.assetcatalog;

public class FldCommonClassStructureid extends psdi.mbo.MboValueAdapter
{

    /** the classification the value names */
    public psdi.mbo.MboSet getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat("classstructureid = :1");
        sql.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREID", getMboValue().getString());
        psdi.mbo.MboSet classes = (psdi.mbo.MboSet) getMboValue().getMbo().getMboServer().getMboSet("CLASSSTRUCTURE", getMboValue().getMbo().getUserInfo());
        classes.setWhere(sql.format());
        return classes;
    }

    public FldCommonClassStructureid(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
