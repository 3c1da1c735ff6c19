// Stand-in for the host's host framework (AutoKey): written from the callers in the part folders.
package psdi.mbo;

public class AutoKey
{

    public java.lang.String nextValue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setToUseMboSiteOrg(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public AutoKey(java.sql.Connection p0, psdi.mbo.MboValueInfo p1, psdi.security.UserInfo p2, psdi.mbo.MboRemote p3, psdi.mbo.MboSetInfo p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
