// Stand-in for the host's person group (PersonGroup): written from the callers in the program.
package psdi.app.persongroup;

public class PersonGroup extends psdi.mbo.Mbo
{

    public PersonGroup(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a group deleted takes its members (PERSONGROUPTEAM) with it, saved with it (PMRDRemoveTeamAction) */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        getMboSet("ALLPERSONGROUPTEAM").deleteAll(access);
    }

    /** restored, it gets them back */
    public void undelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.undelete();
        getMboSet("ALLPERSONGROUPTEAM").undeleteAll();
    }
}
