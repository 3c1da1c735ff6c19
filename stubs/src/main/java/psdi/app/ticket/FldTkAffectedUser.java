// Stand-in for the host's host framework (FldTkAffectedUser): written from the callers in the part folders.
package psdi.app.ticket;

public class FldTkAffectedUser extends psdi.mbo.MboValueAdapter
{

    public FldTkAffectedUser(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
