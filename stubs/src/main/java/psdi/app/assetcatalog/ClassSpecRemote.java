// Stand-in for the host's host framework (ClassSpecRemote): written from the callers in the program.
package psdi.app.assetcatalog;

public interface ClassSpecRemote extends psdi.mbo.MboRemote
{
}
