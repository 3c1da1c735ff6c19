// Stand-in for the host's host framework (CurrencyRemote): written from the callers in the program.
package psdi.app.currency;

public interface CurrencyRemote extends psdi.mbo.MboRemote
{
}
