// Stand-in for the host's host framework (FldCurrencyCode): written from the callers in the program.
package psdi.app.currency;

public class FldCurrencyCode extends psdi.mbo.MboValueAdapter
{

    public FldCurrencyCode(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }
}
