// Stand-in for the host's host framework (MboQbe): written from the callers in the part folders.
package psdi.mbo;

public class MboQbe
{

    public java.lang.String getWhere() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setOperatorOr() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setQbe(java.lang.String[] p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public MboQbe(psdi.mbo.MboSetInfo p0, java.util.Locale p1, java.util.TimeZone p2, boolean p3, psdi.security.UserInfo p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
