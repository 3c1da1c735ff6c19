// Stand-in for the host's host framework (PhoneSet): written from the callers in the program.
package psdi.app.person;

public class PhoneSet extends psdi.mbo.MboSet
{

    public PhoneSet(psdi.mbo.MboServerInterface ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }
}
