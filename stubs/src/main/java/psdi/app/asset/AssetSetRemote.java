// Stand-in for the host's host framework (AssetSetRemote): written from the callers in the program.
package psdi.app.asset;

public interface AssetSetRemote extends psdi.mbo.MboSetRemote
{
}
