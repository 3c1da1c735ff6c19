// Stand-in for the host's host framework (ClassificationBean): written from the callers in the part folders.
package psdi.webclient.beans.common;

public class ClassificationBean extends psdi.webclient.system.beans.DataBean
{

    public int clearfield() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int clearqryandfld() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int defaultExec() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int restoredefaultqry() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void updateClassstructure(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
