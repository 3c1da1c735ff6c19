// Stand-in for the host's host framework (CurrencySet): written from the callers in the program.
package psdi.app.currency;

public class CurrencySet extends psdi.mbo.MboSet implements psdi.app.currency.CurrencySetRemote
{

    public CurrencySet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
