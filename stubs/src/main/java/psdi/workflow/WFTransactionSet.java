// Stand-in for the host's host framework (WFTransactionSet): written from the callers in the program; its records are WFTransactions.
package psdi.workflow;

public class WFTransactionSet extends psdi.mbo.MboSet
{

    public WFTransactionSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms)
    {
        return new WFTransaction(ms);
    }
}
