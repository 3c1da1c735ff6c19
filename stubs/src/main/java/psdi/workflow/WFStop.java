// Stand-in for the host's host framework (WFStop): written from the callers in the program.
package psdi.workflow;

public class WFStop extends psdi.mbo.Mbo implements psdi.workflow.WFStopRemote
{

    public WFStop(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
