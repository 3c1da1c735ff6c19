// Stand-in for the host's host framework (ClassSpecUseWithSetRemote): written from the callers in the program.
package psdi.app.assetcatalog;

public interface ClassSpecUseWithSetRemote extends psdi.mbo.MboSetRemote
{
}
