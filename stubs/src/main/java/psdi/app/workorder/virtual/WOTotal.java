// Stand-in for the host's host framework (WOTotal): written from the callers in the program.
package psdi.app.workorder.virtual;

public class WOTotal extends psdi.mbo.Mbo
{

    public WOTotal(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }

}
