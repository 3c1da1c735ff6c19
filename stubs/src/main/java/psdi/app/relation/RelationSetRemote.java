// Stand-in for the host's host framework (RelationSetRemote): written from the callers in the program.
package psdi.app.relation;

public interface RelationSetRemote extends psdi.mbo.MboSetRemote
{
}
