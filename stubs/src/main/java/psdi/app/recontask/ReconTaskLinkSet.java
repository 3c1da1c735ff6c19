// Stand-in for the host's host framework (ReconTaskLinkSet): written from the callers in the program.
package psdi.app.recontask;

public class ReconTaskLinkSet extends psdi.mbo.MboSet implements psdi.app.recontask.ReconTaskLinkSetRemote
{

    public ReconTaskLinkSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
