// Stand-in for the host's host framework (WFInstanceSet): written from the callers in the part folders.
package psdi.workflow;

public class WFInstanceSet extends psdi.mbo.MboSet implements psdi.workflow.WFInstanceSetRemote
{

    public WFInstanceSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
