// Stand-in for the host's host framework (AssetAttributeSetRemote): written from the callers in the part folders.
package psdi.app.assetcatalog;

public interface AssetAttributeSetRemote extends psdi.mbo.MboSetRemote
{
}
