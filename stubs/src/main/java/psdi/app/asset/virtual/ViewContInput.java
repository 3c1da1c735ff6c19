// Stand-in for the host's host framework (ViewContInput): written from the callers in the program.
package psdi.app.asset.virtual;

public class ViewContInput extends psdi.mbo.Mbo
{

    public ViewContInput(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }

}
