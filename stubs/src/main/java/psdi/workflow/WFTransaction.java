// Stand-in for the host's workflow transaction (WFTransaction): a record of a workflow instance's history
// (WFTRANSACTION: its type, node and memo), which the workflow engine writes.
package psdi.workflow;

public class WFTransaction extends psdi.mbo.Mbo
{
    public WFTransaction(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
