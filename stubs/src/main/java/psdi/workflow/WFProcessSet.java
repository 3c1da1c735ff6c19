// Stand-in for the host's host framework (WFProcessSet): written from the callers in the part folders.
package psdi.workflow;

public class WFProcessSet extends psdi.mbo.MboSet implements psdi.workflow.WFProcessSetRemote
{

    public WFProcessSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
