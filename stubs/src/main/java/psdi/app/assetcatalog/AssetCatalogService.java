// Stand-in for the host's host framework (AssetCatalogService): written from the callers in the part folders.
package psdi.app.assetcatalog;

public class AssetCatalogService extends psdi.server.AppService implements psdi.app.assetcatalog.AssetCatalogServiceRemote
{

    public psdi.mbo.MboSetRemote generateSpecSet(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** the record's specification set (its base object's SPECCLASS), with a row of each attribute of its classification it has
     *  none of yet, as its classification set makes them (FldCommonClassStructureid) */
    public psdi.mbo.MboSetRemote generateSpecSet(psdi.mbo.MboRemote p0, java.lang.String p1, psdi.mbo.MboRemote p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.Mbo mbo = (psdi.mbo.Mbo) p0;
        new FldCommonClassStructureid(mbo.getMboValue("CLASSSTRUCTUREID")).action();
        return mbo.getMboSet(getCorrectObjectName(mbo) + "SPECCLASS");
    }

    /** the specifications of a class that a record of it takes, in the set's order: all of them */
    public java.util.Vector sortedClassSpecSet(psdi.mbo.MboSetRemote p0, psdi.mbo.MboRemote p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.Vector specs = new java.util.Vector();
        for (int i = 0; p0.getMbo(i) != null; i++)
            specs.addElement(p0.getMbo(i));
        return specs;
    }

    /** the specification's use with the object (CLASSSPECUSEWITH), null where it has none */
    public psdi.mbo.MboRemote getClassSpecUseWith(psdi.mbo.MboRemote p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(p0, "classspecid = :classspecid and objectname = :1");
        sql.setObject(1, "CLASSSPECUSEWITH", "OBJECTNAME", p1);
        return p0.getMboSet("$USEWITH" + p1, "CLASSSPECUSEWITH", sql.format()).getMbo(0);
    }

    public AssetCatalogService(psdi.server.MXServer p0) throws java.rmi.RemoteException
    {
    }

    /** as the record's specification set is generated above */
    public void generateSpecSet(psdi.mbo.Mbo p0, java.lang.String p1, psdi.mbo.MboRemote p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        generateSpecSet((psdi.mbo.MboRemote) p0, p1, p2);
    }

    /** the classification of that unique id (CLASSSTRUCTUREUID); null where none has it */
    public psdi.mbo.MboRemote getClassStructure(psdi.security.UserInfo p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(p0, "classstructureuid = :1");
        sql.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREUID", p1);
        psdi.mbo.MboSetRemote classes = psdi.server.MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", p0);
        classes.setWhere(sql.format());
        return classes.getMbo(0);
    }

    /** the classification of that hierarchy path, in the set of all of that path; null where none has it */
    public psdi.mbo.MboRemote getClassStructureFromPath(psdi.security.UserInfo p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(p0, "hierarchypath = :1");
        sql.setObject(1, "CLASSSTRUCTURE", "HIERARCHYPATH", p1);
        psdi.mbo.MboSetRemote classes = psdi.server.MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", p0);
        classes.setWhere(sql.format());
        return classes.getMbo(0);
    }

    /** the classification of that hierarchy path that is used with the object (CLASSUSEWITH); null where none is */
    public psdi.mbo.MboRemote getClassStructureFromPath(psdi.security.UserInfo p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(p0, "hierarchypath = :1 and classstructureid in (select classstructureid from classusewith where objectname = :2)");
        sql.setObject(1, "CLASSSTRUCTURE", "HIERARCHYPATH", p1);
        sql.setObject(2, "CLASSUSEWITH", "OBJECTNAME", p2);
        psdi.mbo.MboSetRemote classes = psdi.server.MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", p0);
        classes.setWhere(sql.format());
        return classes.getMbo(0);
    }

    /** the object a record's specification tables are named after: its set's base object */
    public java.lang.String getCorrectObjectName(psdi.mbo.Mbo p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return p0.getThisMboSet().getMboSetInfo().getBaseMboInfo().getName();
    }

    public AssetCatalogService() throws java.rmi.RemoteException
    {
    }

    /** the records of an object (CLASSSTRUCTURE: the classifications) of that classification */
    public psdi.mbo.MboSetRemote classStructureSearch(psdi.security.UserInfo p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(p0, "classstructureid = :1");
        sql.setObject(1, p1, "CLASSSTRUCTUREID", p2);
        psdi.mbo.MboSetRemote records = psdi.server.MXServer.getMXServer().getMboSet(p1, p0);
        records.setWhere(sql.format());
        return records;
    }
}
