// Stand-in for the host's host framework (ReconInfo): written from the callers in the part folders.
package psdi.app.recontask.engine;

public class ReconInfo
{

    public com.ibm.itim.apps.search.SearchMO getDataSet1() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public com.ibm.itim.apps.search.SearchMO getDataSet2() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object getTaskMbo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isDataSet1Leading() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void setCronName(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setDataSet1Name(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setDataSet2Name(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setInstanceName(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setLogger(psdi.util.logging.MXLogger p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setSqlLogger(psdi.util.logging.MXLogger p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setTaskMbo(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setTaskName(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setUserInfo(psdi.security.UserInfo p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String getTaskName()
    {
        return null;
    }
}
