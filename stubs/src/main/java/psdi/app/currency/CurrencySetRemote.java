// Stand-in for the host's host framework (CurrencySetRemote): written from the callers in the program.
package psdi.app.currency;

public interface CurrencySetRemote extends psdi.mbo.MboSetRemote
{
}
