// Stand-in for the host's host framework (ReconTaskFilterSet): written from the callers in the program.
package psdi.app.rcntskfltr;

public class ReconTaskFilterSet extends psdi.mbo.MboSet implements psdi.app.rcntskfltr.ReconTaskFilterSetRemote
{

    public ReconTaskFilterSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
