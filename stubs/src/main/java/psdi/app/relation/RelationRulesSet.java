// Stand-in for the host's host framework (RelationRulesSet): written from the callers in the program.
package psdi.app.relation;

public class RelationRulesSet extends psdi.mbo.MboSet implements psdi.app.relation.RelationRulesSetRemote
{

    public RelationRulesSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
