// Stand-in for the host's host framework (ClassSpecUseWithRemote): written from the callers in the program.
package psdi.app.assetcatalog;

public interface ClassSpecUseWithRemote extends psdi.mbo.MboRemote
{
}
