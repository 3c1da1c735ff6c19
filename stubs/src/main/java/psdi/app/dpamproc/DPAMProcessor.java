// Stand-in for the host's host framework (DPAMProcessor): written from the callers in the program.
// A processor as the discovery tools report it.
package psdi.app.dpamproc;

public class DPAMProcessor extends psdi.mbo.Mbo
{
    public DPAMProcessor(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(ms);
    }
}
