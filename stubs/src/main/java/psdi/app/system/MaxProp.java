// Stand-in for the host's host framework (MaxProp): written from the callers in the part folders.
package psdi.app.system;

public class MaxProp
{

    public boolean getBoolean(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public psdi.mbo.MboSetRemote getMboSet(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getString(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isEncrypted() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean isMasked() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void setMasked(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setValue(java.lang.String p0, java.lang.String p1, long p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
