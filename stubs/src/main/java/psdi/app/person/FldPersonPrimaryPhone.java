// Stand-in for the host's host framework (FldPersonPrimaryPhone): written from the callers in the program.
package psdi.app.person;

public class FldPersonPrimaryPhone extends psdi.mbo.MboValueAdapter
{

    public FldPersonPrimaryPhone(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }
}
