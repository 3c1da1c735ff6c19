// Stand-in for the host's host framework (WFAction): written from the callers in the part folders.
package psdi.workflow;

public class WFAction extends psdi.mbo.Mbo implements psdi.workflow.WFActionRemote
{

    public WFAction(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
