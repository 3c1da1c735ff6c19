// Stand-in for the host's relation (Relation): written from the callers in the program.
// A relation type that CI relations (CIRELATION) and relation rules (RELATIONRULES) name by its number: one a CI relation
// names is not deleted; one deleted takes its rules with it, written as it is saved.
package psdi.app.relation;

public class Relation extends psdi.mbo.Mbo
{
    public Relation(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    public void canDelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.canDelete();
        if (!getMboSet("$CIRELATION", "CIRELATION", "relationnum = :relationnum").isEmpty())
            throw new psdi.util.MXApplicationException("relation", "relationInUse", new String[] {getString("RELATIONNUM")});
    }

    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        getMboSet("RELATIONRULES").deleteAll(NOACCESSCHECK);
    }
}
