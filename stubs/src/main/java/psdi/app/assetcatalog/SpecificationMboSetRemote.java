// Stand-in for the host's host framework (SpecificationMboSetRemote): written from the callers in the part folders.
package psdi.app.assetcatalog;

public interface SpecificationMboSetRemote extends psdi.mbo.MboSetRemote
{
}
