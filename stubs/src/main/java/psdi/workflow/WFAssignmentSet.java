// Stand-in for the host's host framework (WFAssignmentSet): written from the callers in the part folders.
package psdi.workflow;

public class WFAssignmentSet extends psdi.mbo.MboSet
{

    public WFAssignmentSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
