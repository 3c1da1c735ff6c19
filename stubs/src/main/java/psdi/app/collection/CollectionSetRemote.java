// Stand-in for the host's host framework (CollectionSetRemote): written from the callers in the program.
package psdi.app.collection;

public interface CollectionSetRemote extends psdi.mbo.MboSetRemote
{
}
