// Stand-in for the host's host framework (ClassUseWithRemote): written from the callers in the program.
package psdi.app.assetcatalog;

public interface ClassUseWithRemote extends psdi.mbo.MboRemote
{
}
