// Stand-in for the host's host framework (WFInstance): written from the callers in the part folders.
package psdi.workflow;

public class WFInstance extends psdi.mbo.Mbo implements psdi.workflow.WFInstanceRemote
{

    public void initiateWorkflow(java.lang.String p0, psdi.workflow.WFProcess p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public WFInstance(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public boolean atStoppingPoint() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void completeWorkflowAssignment(int p0, int p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.mbo.MboSetRemote getActions() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** the instance is no longer active; its set is saved by the caller */
    public void stopWorkflow(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("ACTIVE", false, 11L);
    }

    public void waitComplete() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    private psdi.mbo.MboRemote controlled;

    /** the record the instance runs on (OWNERTABLE, OWNERID), read once: what its callers change on it stays for the engine to save */
    public psdi.mbo.MboRemote getControlledMbo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (controlled == null)
            controlled = getMboServer().getMboSet(getString("OWNERTABLE"), getUserInfo()).getMboForUniqueId(getLong("OWNERID"));
        return controlled;
    }
}
