// Stand-in for the host's host framework (EmailSet): written from the callers in the program.
package psdi.app.person;

public class EmailSet extends psdi.mbo.MboSet
{

    public EmailSet(psdi.mbo.MboServerInterface ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }
}
