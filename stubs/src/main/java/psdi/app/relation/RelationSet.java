// Stand-in for the host's host framework (RelationSet): the set of the relations that CI relations and rules
// name (RELATION): its records are Relation records.
package psdi.app.relation;

public class RelationSet extends psdi.mbo.MboSet implements psdi.app.relation.RelationSetRemote
{
    public RelationSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new Relation(ms);
    }
}
