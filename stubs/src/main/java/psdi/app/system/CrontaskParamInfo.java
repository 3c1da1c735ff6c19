// Stand-in for the host's host framework (CrontaskParamInfo): written from the callers in the part folders.
package psdi.app.system;

public class CrontaskParamInfo
{

    public void setDefault(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setDescription(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setName(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
