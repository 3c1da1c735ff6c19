// Stand-in for the host's host framework (ReconTaskCompSet): written from the callers in the program.
package psdi.app.recontask;

public class ReconTaskCompSet extends psdi.mbo.MboSet implements psdi.app.recontask.ReconTaskCompSetRemote
{

    public ReconTaskCompSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
