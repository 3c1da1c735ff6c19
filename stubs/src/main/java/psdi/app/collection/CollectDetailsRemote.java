// Stand-in for the host's host framework (CollectDetailsRemote): written from the callers in the program.
package psdi.app.collection;

public interface CollectDetailsRemote extends psdi.mbo.MboRemote
{
}
