// Stand-in for the host's person groups (PersonGroupSet): written from the callers in the part folders.
package psdi.app.persongroup;

public class PersonGroupSet extends psdi.mbo.MboSet
{

    public PersonGroupSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new PersonGroup(p0);
    }
}
