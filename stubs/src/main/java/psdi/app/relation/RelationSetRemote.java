// Stand-in for the host's host framework (RelationSetRemote): written from the callers in the part folders.
package psdi.app.relation;

public interface RelationSetRemote extends psdi.mbo.MboSetRemote
{
}
