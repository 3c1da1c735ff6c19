// Stand-in for the host's host framework (WorkflowDirector): written from the callers in the part folders.
package psdi.workflow;

public class WorkflowDirector
{

    public void allowAutoInit() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void clearInteraction() throws psdi.util.MXException
    {
    }

    public java.lang.Object getLaunchProcess() throws psdi.util.MXException
    {
        return null;
    }

    public java.lang.String getNextAction() throws psdi.util.MXException
    {
        return null;
    }

    public java.lang.String getNextApp() throws psdi.util.MXException
    {
        return null;
    }

    public java.lang.String getNextTab() throws psdi.util.MXException
    {
        return null;
    }

    public long getNextUniqueId() throws psdi.util.MXException
    {
        return 0;
    }

    public psdi.mbo.MboSetRemote getWfSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.util.MXException[] getWorkflowWarnings() throws psdi.util.MXException
    {
        return null;
    }

    public void preventAutoInit() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setAssignID(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    private String processName;

    public void setProcessName(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        processName = p0;
    }

    public void input(java.lang.Object p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the workflow input starts the process named before on the record (the workflow engine, WORKFLOW); the stop
     * input stops the instance given and saves it */
    public void startInput(java.lang.String p0, psdi.mbo.MboRemote p1, java.lang.Object p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (p2 == DirectorInput.workflow)
            ((WorkFlowService) psdi.server.MXServer.getMXServer().lookup("WORKFLOW")).initiateWorkflow(processName, p1);
        else if (p2 == DirectorInput.stopinstance)
        {
            ((WFInstance) p1).stopWorkflow(null);
            p1.getThisMboSet().save();
        }
    }
}
