// Stand-in for the host's host framework (PersonSet): written from the callers in the part folders.
package psdi.app.person;

public class PersonSet extends psdi.mbo.MboSet
{

    public PersonSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
