// Stand-in for the host's host framework (ClassAncestorSetRemote): written from the callers in the program.
package psdi.app.assetcatalog;

public interface ClassAncestorSetRemote extends psdi.mbo.MboSetRemote
{
}
