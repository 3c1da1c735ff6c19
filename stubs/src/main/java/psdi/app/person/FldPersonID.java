// Stand-in for the host's person field class (FldPersonID): the value must name a PERSON record.
package psdi.app.person;

public class FldPersonID extends psdi.mbo.MAXTableDomain
{
    public FldPersonID(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("PERSON", "personid = :" + mbv.getName());
    }
}
