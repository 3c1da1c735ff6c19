// Stand-in for the host's host framework (AccountSet): written from the callers in the program.
package psdi.app.financial;

public class AccountSet extends psdi.mbo.MboSet implements psdi.app.financial.AccountSetRemote
{

    public AccountSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
