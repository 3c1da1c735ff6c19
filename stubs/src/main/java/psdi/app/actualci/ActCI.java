// Stand-in for the host's host framework (ActCI): written from the callers in the program.
package psdi.app.actualci;

public class ActCI extends psdi.mbo.Mbo implements psdi.app.actualci.ActCIRemote
{

    public ActCI(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    public boolean isLinkedToCI() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}
