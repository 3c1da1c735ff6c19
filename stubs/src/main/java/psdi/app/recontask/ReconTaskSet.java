// Stand-in for the host's host framework (ReconTaskSet): written from the callers in the program.
package psdi.app.recontask;

public class ReconTaskSet extends psdi.mbo.MboSet implements psdi.app.recontask.ReconTaskSetRemote
{

    public ReconTaskSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
