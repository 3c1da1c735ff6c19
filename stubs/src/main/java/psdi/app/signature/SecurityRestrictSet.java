// Stand-in for the host's host framework (SecurityRestrictSet): written from the callers in the program.
package psdi.app.signature;

public class SecurityRestrictSet extends psdi.mbo.MboSet
{

    public SecurityRestrictSet(psdi.mbo.MboServerInterface ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }
}
