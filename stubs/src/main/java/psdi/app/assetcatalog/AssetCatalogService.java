// Stand-in for the host's host framework (AssetCatalogService): written from the callers in the program.
package psdi.app.assetcatalog;

public class AssetCatalogService extends psdi.server.AppService implements psdi.app.assetcatalog.AssetCatalogServiceRemote
{

    public psdi.mbo.MboSetRemote generateSpecSet(psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** the record's specification set (its base object's SPECCLASS), with a row of each attribute of its classification it has
     *  none of yet, as its classification set makes them (FldCommonClassStructureid) */
    public psdi.mbo.MboSetRemote generateSpecSet(psdi.mbo.MboRemote rec, java.lang.String relationName, psdi.mbo.MboRemote parent) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.Mbo mbo = (psdi.mbo.Mbo) rec;
        new FldCommonClassStructureid(mbo.getMboValue("CLASSSTRUCTUREID")).action();
        return mbo.getMboSet(getCorrectObjectName(mbo) + "SPECCLASS");
    }

    /** the specifications of a class that a record of it takes, in the set's order: all of them */
    public java.util.Vector sortedClassSpecSet(psdi.mbo.MboSetRemote classSpecSet, psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.Vector specs = new java.util.Vector();
        for (int i = 0; classSpecSet.getMbo(i) != null; i++)
            specs.addElement(classSpecSet.getMbo(i));
        return specs;
    }

    /** the specification's use with the object (CLASSSPECUSEWITH), null where it has none */
    public psdi.mbo.MboRemote getClassSpecUseWith(psdi.mbo.MboRemote classSpec, java.lang.String objectName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(classSpec, "classspecid = :classspecid and objectname = :1");
        sql.setObject(1, "CLASSSPECUSEWITH", "OBJECTNAME", objectName);
        return classSpec.getMboSet("$USEWITH" + objectName, "CLASSSPECUSEWITH", sql.format()).getMbo(0);
    }

    public AssetCatalogService(psdi.server.MXServer mxServer) throws java.rmi.RemoteException
    {
    }

    /** as the record's specification set is generated above */
    public void generateSpecSet(psdi.mbo.Mbo mbo, java.lang.String relationName, psdi.mbo.MboRemote parent) throws psdi.util.MXException, java.rmi.RemoteException
    {
        generateSpecSet((psdi.mbo.MboRemote) mbo, relationName, parent);
    }

    /** the classification of that unique id (CLASSSTRUCTUREUID); null where none has it */
    public psdi.mbo.MboRemote getClassStructure(psdi.security.UserInfo userInfo, java.lang.String classStructureUid) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(userInfo, "classstructureuid = :1");
        sql.setObject(1, "CLASSSTRUCTURE", "CLASSSTRUCTUREUID", classStructureUid);
        psdi.mbo.MboSetRemote classes = psdi.server.MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", userInfo);
        classes.setWhere(sql.format());
        return classes.getMbo(0);
    }

    /** the classification of that hierarchy path, in the set of all of that path; null where none has it */
    public psdi.mbo.MboRemote getClassStructureFromPath(psdi.security.UserInfo userInfo, java.lang.String hierarchyPath) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(userInfo, "hierarchypath = :1");
        sql.setObject(1, "CLASSSTRUCTURE", "HIERARCHYPATH", hierarchyPath);
        psdi.mbo.MboSetRemote classes = psdi.server.MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", userInfo);
        classes.setWhere(sql.format());
        return classes.getMbo(0);
    }

    /** the classification of that hierarchy path that is used with the object (CLASSUSEWITH); null where none is */
    public psdi.mbo.MboRemote getClassStructureFromPath(psdi.security.UserInfo userInfo, java.lang.String hierarchyPath, java.lang.String objectName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(userInfo, "hierarchypath = :1 and classstructureid in (select classstructureid from classusewith where objectname = :2)");
        sql.setObject(1, "CLASSSTRUCTURE", "HIERARCHYPATH", hierarchyPath);
        sql.setObject(2, "CLASSUSEWITH", "OBJECTNAME", objectName);
        psdi.mbo.MboSetRemote classes = psdi.server.MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", userInfo);
        classes.setWhere(sql.format());
        return classes.getMbo(0);
    }

    /** the object a record's specification tables are named after: its set's base object */
    public java.lang.String getCorrectObjectName(psdi.mbo.Mbo mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return mbo.getThisMboSet().getMboSetInfo().getBaseMboInfo().getName();
    }

    public AssetCatalogService() throws java.rmi.RemoteException
    {
    }

    /** the records of an object (CLASSSTRUCTURE: the classifications) of that classification */
    public psdi.mbo.MboSetRemote classStructureSearch(psdi.security.UserInfo userInfo, java.lang.String objectName, java.lang.String classStructureId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(userInfo, "classstructureid = :1");
        sql.setObject(1, objectName, "CLASSSTRUCTUREID", classStructureId);
        psdi.mbo.MboSetRemote records = psdi.server.MXServer.getMXServer().getMboSet(objectName, userInfo);
        records.setWhere(sql.format());
        return records;
    }
}
