// Stand-in for the host's host framework (RelationRules): written from the callers in the program.
package psdi.app.relation;

public class RelationRules extends psdi.mbo.Mbo implements psdi.app.relation.RelationRulesRemote
{

    public RelationRules(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
