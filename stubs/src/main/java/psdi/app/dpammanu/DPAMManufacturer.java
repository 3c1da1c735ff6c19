// Stand-in for the host's host framework (DPAMManufacturer): written from the callers in the part folders.
package psdi.app.dpammanu;

public class DPAMManufacturer
{

    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public boolean getBoolean(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public psdi.security.UserInfo getUserInfo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void save() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setValue(java.lang.String p0, boolean p1, long p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public DPAMManufacturer(psdi.mbo.MboSet p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
