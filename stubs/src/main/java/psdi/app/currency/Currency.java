// Stand-in for the host's host framework (Currency): written from the callers in the program.
package psdi.app.currency;

public class Currency extends psdi.mbo.Mbo implements psdi.app.currency.CurrencyRemote
{

    public Currency(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
