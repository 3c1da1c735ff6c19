// Stand-in for the host's host framework (WFSubProcess): written from the callers in the program.
package psdi.workflow;

public class WFSubProcess extends psdi.mbo.Mbo implements psdi.workflow.WFSubProcessRemote
{

    public WFSubProcess(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
