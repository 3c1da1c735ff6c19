// Stand-in for the host's host framework (AccountRemote): written from the callers in the program.
package psdi.app.financial;

public interface AccountRemote extends psdi.mbo.MboRemote
{
}
