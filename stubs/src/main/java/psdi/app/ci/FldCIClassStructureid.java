// Stand-in for the host's host framework (FldCIClassStructureid): written from the callers in the part folders.
package psdi.app.ci;

public class FldCIClassStructureid extends psdi.mbo.MboValueAdapter
{

    public FldCIClassStructureid(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
