// Stand-in for the host's host framework (WPLaborSet): written from the callers in the program.
package psdi.app.workorder;

public class WPLaborSet extends psdi.mbo.MboSet
{

    public WPLaborSet(psdi.mbo.MboServerInterface ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }
}
