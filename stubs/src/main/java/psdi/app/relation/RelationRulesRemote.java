// Stand-in for the host's host framework (RelationRulesRemote): written from the callers in the program.
package psdi.app.relation;

public interface RelationRulesRemote extends psdi.mbo.MboRemote
{
}
