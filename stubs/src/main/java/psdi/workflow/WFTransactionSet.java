// Stand-in for the host's host framework (WFTransactionSet): written from the callers in the part folders.
package psdi.workflow;

public class WFTransactionSet extends psdi.mbo.MboSet
{

    public WFTransactionSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
