// Stand-in for the host's host framework (FldSSCOnlyValidator): written from the callers in the program.
package psdi.app.ticket;

public class FldSSCOnlyValidator extends psdi.mbo.MboValueAdapter
{

    public FldSSCOnlyValidator(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }
}
