// Stand-in for the host's person groups (PersonGroupSet): written from the callers in the program.
package psdi.app.persongroup;

public class PersonGroupSet extends psdi.mbo.MboSet
{

    public PersonGroupSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new PersonGroup(ms);
    }
}
