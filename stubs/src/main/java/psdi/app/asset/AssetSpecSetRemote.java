// Stand-in for the host's host framework (AssetSpecSetRemote): written from the callers in the program.
package psdi.app.asset;

public interface AssetSpecSetRemote extends psdi.mbo.MboSetRemote
{
}
