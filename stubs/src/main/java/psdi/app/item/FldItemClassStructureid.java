// Stand-in for the host's host framework (FldItemClassStructureid): written from the callers in the part folders.
package psdi.app.item;

public class FldItemClassStructureid extends psdi.mbo.MboValueAdapter
{

    public FldItemClassStructureid(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
