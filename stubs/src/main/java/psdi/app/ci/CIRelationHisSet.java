// Stand-in for the host framework's CIRelationHisSet: written from the callers in the program.
// The history of the CI relations (CIRELATIONHIS): a row of each relation from the time it was added, closed
// (ENDDATE) when it was deleted; CIRelation writes them.
package psdi.app.ci;

public class CIRelationHisSet extends psdi.mbo.MboSet implements CIRelationHisSetRemote
{
    public CIRelationHisSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
