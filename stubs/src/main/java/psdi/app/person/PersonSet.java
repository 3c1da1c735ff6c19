// Stand-in for the host's host framework (PersonSet): written from the callers in the program.
package psdi.app.person;

public class PersonSet extends psdi.mbo.MboSet
{

    public PersonSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
