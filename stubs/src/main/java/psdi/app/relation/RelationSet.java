// Stand-in for the host's host framework (RelationSet): the set of the relations that CI relations and rules
// name (RELATION).
package psdi.app.relation;

public class RelationSet extends psdi.mbo.MboSet implements psdi.app.relation.RelationSetRemote
{
    public RelationSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
