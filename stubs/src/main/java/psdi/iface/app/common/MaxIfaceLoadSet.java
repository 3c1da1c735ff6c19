// Stand-in for the host's integration framework (MaxIfaceLoadSet): the application data import and export dialogs'
// record (MAXIFACELOAD, not kept). setImportExport opens it on the application's object structure: the one whose top
// object is the object of the application's records (MAXINTOBJDETAIL); an object without one is refused.
package psdi.iface.app.common;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;

public class MaxIfaceLoadSet extends psdi.mbo.NonPersistentMboSet implements MaxIfaceLoadSetRemote
{

    public MaxIfaceLoadSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new MaxIfaceLoad(ms);
    }

    /** the dialog (pageId) of the application (appName) on its records of the object (objectName): the list's (fromList) or one, count of them */
    public void setImportExport(java.lang.String pageId, java.lang.String appName, java.lang.String objectName, boolean fromList, int count) throws psdi.util.MXException, java.rmi.RemoteException
    {
        SqlFormat sql = new SqlFormat(getUserInfo(), "objectname = :1 and hierarchypath = :1");
        sql.setObject(1, "MAXINTOBJDETAIL", "OBJECTNAME", objectName);
        MboSetRemote structures = getMboServer().getMboSet("MAXINTOBJDETAIL", getUserInfo());
        structures.setWhere(sql.format());
        structures.setOrderBy("intobjectname");
        if (structures.getMbo(0) == null)
            throw new psdi.util.MXApplicationException("iface", "noappobjectstructure", new Object[] {appName, objectName});
        MboRemote load = isEmpty() ? add() : getMbo(0);
        load.setValue("INTOBJECTNAME", structures.getMbo(0).getString("INTOBJECTNAME"), NOACCESSCHECK);
        load.setValue("APP", appName, NOACCESSCHECK);
    }
}
