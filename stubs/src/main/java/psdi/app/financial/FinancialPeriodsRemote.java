// Stand-in for the host's host framework (FinancialPeriodsRemote): written from the callers in the program.
package psdi.app.financial;

public interface FinancialPeriodsRemote extends psdi.mbo.MboRemote
{
}
