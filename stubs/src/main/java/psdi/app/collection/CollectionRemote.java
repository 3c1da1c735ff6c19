// Stand-in for the host's host framework (CollectionRemote): written from the callers in the program.
package psdi.app.collection;

public interface CollectionRemote extends psdi.mbo.MboRemote
{
}
