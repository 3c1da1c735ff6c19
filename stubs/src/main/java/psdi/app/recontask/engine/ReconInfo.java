// Stand-in for the host's reconciliation engine (ReconInfo): a reconciliation task as the engine runs it,
// its RECONTASK record and its two data sets. A data set's class is the one that the registry names by
// the task's data set type: "property recon.dataset.TYPE CLASS" (the host keeps it in its own tables).
package psdi.app.recontask.engine;

public class ReconInfo
{
    private psdi.app.recontask.engine.dataset.DataSet dataSet1;
    private psdi.app.recontask.engine.dataset.DataSet dataSet2;
    private psdi.mbo.MboRemote taskMbo;
    private java.lang.String taskName;
    private psdi.security.UserInfo userInfo;

    public psdi.app.recontask.engine.dataset.DataSet getDataSet1() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return dataSet1;
    }

    public psdi.app.recontask.engine.dataset.DataSet getDataSet2() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return dataSet2;
    }

    public psdi.mbo.MboRemote getTaskMbo()
    {
        return taskMbo;
    }

    public boolean isDataSet1Leading() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return true;
    }

    /**
     * In this stub the name is dropped, as are the instance name and both loggers below, while the
     * library's setters keep them.
     */
    public void setCronName(java.lang.String cronName) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setDataSet1Name(java.lang.String type) throws psdi.util.MXException, java.rmi.RemoteException
    {
        dataSet1 = dataSet(type);
    }

    public void setDataSet2Name(java.lang.String type) throws psdi.util.MXException, java.rmi.RemoteException
    {
        dataSet2 = dataSet(type);
    }

    private static psdi.app.recontask.engine.dataset.DataSet dataSet(java.lang.String type) throws psdi.util.MXException, java.rmi.RemoteException
    {
        // The type is upper-cased for the key, so "ci" reads recon.dataset.CI. An unset property
        // gives an MXApplicationException, and a class that fails to load or to build through a
        // public no-argument constructor gives an MXSystemException.
        java.lang.String cls = psdi.server.MXServer.getMXServer().getProperty("recon.dataset." + type.toUpperCase());
        if (cls == null)
            throw new psdi.util.MXApplicationException("recontask", "nodataset", new Object[] {type});
        try
        {
            return (psdi.app.recontask.engine.dataset.DataSet) Class.forName(cls).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new psdi.util.MXSystemException("recontask", "nodataset", new Object[] {cls}, e);
        }
    }

    public void setInstanceName(java.lang.String instanceName) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setLogger(psdi.util.logging.MXLogger logger) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setSqlLogger(psdi.util.logging.MXLogger sqlLogger) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setTaskMbo(psdi.mbo.MboRemote taskMbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        this.taskMbo = taskMbo;
    }

    public void setTaskName(java.lang.String taskName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        this.taskName = taskName;
    }

    public void setUserInfo(psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        this.userInfo = userInfo;
    }

    public psdi.security.UserInfo getUserInfo()
    {
        return userInfo;
    }

    public java.lang.String getTaskName()
    {
        return taskName;
    }
}
