// Stand-in for the host's host framework (FldLocation): written from the callers in the program;
// a table domain field over LOCATIONS (the location of the record's site): one that it holds, else system#notvalid.
package psdi.app.location;

public class FldLocation extends psdi.mbo.MAXTableDomain
{

    public FldLocation(psdi.mbo.MboValue mbv, java.lang.String criteriaName) throws psdi.util.MXException
    {
        this(mbv);
    }

    public FldLocation(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("LOCATIONS", "location = :" + mbv.getName() + " and siteid = :siteid");
    }
}
