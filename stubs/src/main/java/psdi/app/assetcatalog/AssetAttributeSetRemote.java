// Stand-in for the host's host framework (AssetAttributeSetRemote): written from the callers in the program.
package psdi.app.assetcatalog;

public interface AssetAttributeSetRemote extends psdi.mbo.MboSetRemote
{
}
