// Stand-in for the host's host framework (AccountSetRemote): written from the callers in the program.
package psdi.app.financial;

public interface AccountSetRemote extends psdi.mbo.MboSetRemote
{
}
