// Stand-in for the host's host framework (WOGrandTotal): written from the callers in the program.
package psdi.app.workorder.virtual;

public class WOGrandTotal extends psdi.mbo.Mbo
{

    public WOGrandTotal(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }

}
