// Stand-in for the host's host framework (Account): written from the callers in the program.
package psdi.app.financial;

public class Account extends psdi.mbo.Mbo implements psdi.app.financial.AccountRemote
{

    public Account(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
