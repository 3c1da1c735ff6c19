// Stand-in for the host's host framework (ReconLinkProcessor): written from the callers in the program.
package psdi.app.recontask.engine;

public class ReconLinkProcessor
{

    public psdi.app.recontask.engine.LinkResult getLinkResult() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.util.List<psdi.app.recontask.engine.ReconValue> getUnlinked() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /**
     * Empty here; the host's processor runs the task's link rules.
     */
    public void link() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setSaveResult(boolean saveResult) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public ReconLinkProcessor(psdi.app.recontask.engine.ReconInfo reconInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
