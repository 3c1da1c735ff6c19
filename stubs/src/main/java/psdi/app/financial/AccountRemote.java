// Stand-in for the host's host framework (AccountRemote): written from the callers in the part folders.
package psdi.app.financial;

public interface AccountRemote extends psdi.mbo.MboRemote
{
}
