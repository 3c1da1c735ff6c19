// Stand-in for the host's host framework (FldCIClassStructureid): written from the callers in the program.
// A CI's classification: the common one, which gives the CI its specification rows (CISPECCLASS).
package psdi.app.ci;

public class FldCIClassStructureid extends psdi.app.assetcatalog.FldCommonClassStructureid
{

    public FldCIClassStructureid(psdi.mbo.MboValue mbv) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
    }
}
