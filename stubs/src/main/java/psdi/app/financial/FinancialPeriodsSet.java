// Stand-in for the host's host framework (FinancialPeriodsSet): written from the callers in the program.
package psdi.app.financial;

public class FinancialPeriodsSet extends psdi.mbo.MboSet implements psdi.app.financial.FinancialPeriodsSetRemote
{

    public FinancialPeriodsSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
