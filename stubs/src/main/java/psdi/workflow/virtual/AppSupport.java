// Stand-in for the host's host framework (AppSupport): written from the callers in the part folders.
package psdi.workflow.virtual;

public class AppSupport extends psdi.mbo.Mbo
{

    public void addSupport() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public AppSupport(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
