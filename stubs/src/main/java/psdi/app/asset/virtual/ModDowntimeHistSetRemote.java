// Stand-in for the host's host framework (ModDowntimeHistSetRemote): written from the callers in the program.
package psdi.app.asset.virtual;

public interface ModDowntimeHistSetRemote extends psdi.mbo.MboSetRemote
{
}
