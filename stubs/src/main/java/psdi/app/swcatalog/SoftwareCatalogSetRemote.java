// Stand-in for the host's host framework (SoftwareCatalogSetRemote): written from the callers in the part folders.
package psdi.app.swcatalog;

public interface SoftwareCatalogSetRemote extends psdi.mbo.MboSetRemote
{
}
