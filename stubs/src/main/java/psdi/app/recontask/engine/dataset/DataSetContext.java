// Stand-in for the host's host framework (DataSetContext): written from the callers in the part folders.
package psdi.app.recontask.engine.dataset;

public class DataSetContext
{

    public psdi.app.recontask.engine.dataset.DataSet getDataSet1() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.app.recontask.engine.dataset.DataSet getDataSet2() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.app.recontask.engine.ReconInfo getReconInfo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboRemote getTask()
    {
        return null;
    }

    public psdi.security.UserInfo getUserInfo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public DataSetContext(psdi.app.recontask.engine.ReconInfo p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
