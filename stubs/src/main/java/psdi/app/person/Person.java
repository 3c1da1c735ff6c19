// Stand-in for the host's host framework (Person): written from the callers in the part folders.
package psdi.app.person;

public class Person extends psdi.mbo.Mbo implements psdi.app.person.PersonRemote
{

    public Person(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public java.lang.String getSupervisees() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
