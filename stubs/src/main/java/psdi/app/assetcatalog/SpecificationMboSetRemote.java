// Stand-in for the host's host framework (SpecificationMboSetRemote): written from the callers in the program.
package psdi.app.assetcatalog;

public interface SpecificationMboSetRemote extends psdi.mbo.MboSetRemote
{
}
