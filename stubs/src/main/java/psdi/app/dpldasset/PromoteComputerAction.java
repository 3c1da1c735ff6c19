// Stand-in for the host's host framework (PromoteComputerAction): written from the callers in the part folders.
package psdi.app.dpldasset;

public class PromoteComputerAction
{

    protected void applyDefaults(psdi.app.dpldasset.virtual.PromoteNodeRemote p0, psdi.app.dpldasset.virtual.PromoteValuesRemote p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
