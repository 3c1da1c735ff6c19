// Stand-in for the host's host framework (AssetSpecRemote): written from the callers in the program.
package psdi.app.asset;

public interface AssetSpecRemote extends psdi.mbo.MboRemote
{
}
