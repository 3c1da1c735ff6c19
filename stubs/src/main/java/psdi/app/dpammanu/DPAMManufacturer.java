// Stand-in for the host's host framework (DPAMManufacturer): written from the callers in the program.
// A manufacturer name as the discovery tools report it.
package psdi.app.dpammanu;

public class DPAMManufacturer extends psdi.mbo.Mbo
{
    public DPAMManufacturer(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }
}
