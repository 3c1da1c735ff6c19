// Stand-in for the host's host framework (AssetSpecRemote): written from the callers in the part folders.
package psdi.app.asset;

public interface AssetSpecRemote extends psdi.mbo.MboRemote
{
}
