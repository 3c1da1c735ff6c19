// Stand-in for the host's host framework (FinancialPeriodsSetRemote): written from the callers in the program.
package psdi.app.financial;

public interface FinancialPeriodsSetRemote extends psdi.mbo.MboSetRemote
{
}
