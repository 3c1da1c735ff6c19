// Stand-in for the host's host framework (FldSSCOnlyValidator): written from the callers in the part folders.
package psdi.app.ticket;

public class FldSSCOnlyValidator extends psdi.mbo.MboValueAdapter
{

    public FldSSCOnlyValidator(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
