// Stand-in for the host's host framework (SearchAttributeRemote): written from the callers in the program.
package psdi.app.assetcatalog.virtual;

public interface SearchAttributeRemote extends psdi.mbo.MboRemote
{
}
