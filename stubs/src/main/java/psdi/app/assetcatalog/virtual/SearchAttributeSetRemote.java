// Stand-in for the host's host framework (SearchAttributeSetRemote): written from the callers in the program.
package psdi.app.assetcatalog.virtual;

public interface SearchAttributeSetRemote extends psdi.mbo.MboSetRemote
{
}
