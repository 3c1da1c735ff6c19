// Stand-in for the host's host framework (WFProcess): written from the callers in the part folders.
package psdi.workflow;

public class WFProcess extends psdi.mbo.Mbo implements psdi.workflow.WFProcessRemote
{

    public boolean needAppSupport() throws java.rmi.RemoteException, psdi.util.MXException
    {
        return false;
    }

    public psdi.workflow.WFInstanceRemote initiateWorkflow(psdi.mbo.MboRemote p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public WFProcess(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public void clearAutoInitiate() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.mbo.MboRemote createRevision() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void deactivateProcess() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void disableProcess() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void enableProcess() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void makeAutoInitiate() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void makeProcessActive() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void resynchronize() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setDeletableFlag(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void validateProcess() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
