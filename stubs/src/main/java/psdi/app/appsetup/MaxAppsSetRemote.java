// Stand-in for the host's host framework (MaxAppsSetRemote): written from the callers in the program.
package psdi.app.appsetup;

public interface MaxAppsSetRemote extends psdi.mbo.MboSetRemote
{
}
