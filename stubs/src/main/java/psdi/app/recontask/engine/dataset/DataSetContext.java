// Stand-in for the host's reconciliation engine (DataSetContext): what the two data sets of a task share,
// the task's reconciliation information.
package psdi.app.recontask.engine.dataset;

public class DataSetContext
{
    private final psdi.app.recontask.engine.ReconInfo reconInfo;

    public DataSetContext(psdi.app.recontask.engine.ReconInfo reconInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        this.reconInfo = reconInfo;
    }

    public psdi.app.recontask.engine.dataset.DataSet getDataSet1() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return reconInfo.getDataSet1();
    }

    public psdi.app.recontask.engine.dataset.DataSet getDataSet2() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return reconInfo.getDataSet2();
    }

    public psdi.app.recontask.engine.ReconInfo getReconInfo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return reconInfo;
    }

    /** the RECONTASK record */
    public psdi.mbo.MboRemote getTask()
    {
        return reconInfo.getTaskMbo();
    }

    public java.lang.String getTaskName()
    {
        return reconInfo.getTaskName();
    }

    public psdi.security.UserInfo getUserInfo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return reconInfo.getUserInfo();
    }
}
