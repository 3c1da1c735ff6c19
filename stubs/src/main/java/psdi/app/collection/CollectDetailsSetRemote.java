// Stand-in for the host's host framework (CollectDetailsSetRemote): written from the callers in the program.
package psdi.app.collection;

public interface CollectDetailsSetRemote extends psdi.mbo.MboSetRemote
{
}
