// Stand-in for the host's host framework (RelationRulesSetRemote): written from the callers in the program.
package psdi.app.relation;

public interface RelationRulesSetRemote extends psdi.mbo.MboSetRemote
{
}
