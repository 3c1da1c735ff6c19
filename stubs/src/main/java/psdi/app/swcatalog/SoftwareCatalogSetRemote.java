// Stand-in for the host's host framework (SoftwareCatalogSetRemote): written from the callers in the program.
package psdi.app.swcatalog;

public interface SoftwareCatalogSetRemote extends psdi.mbo.MboSetRemote
{
}
