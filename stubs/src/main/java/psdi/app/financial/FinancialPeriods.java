// Stand-in for the host's host framework (FinancialPeriods): written from the callers in the program.
package psdi.app.financial;

public class FinancialPeriods extends psdi.mbo.Mbo implements psdi.app.financial.FinancialPeriodsRemote
{

    public FinancialPeriods(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
