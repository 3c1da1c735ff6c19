// Stand-in for the host's host framework (FldLocation): written from the callers in the part folders;
// a table domain field over LOCATIONS (the location of the record's site): one that it holds, else system#notvalid.
package psdi.app.location;

public class FldLocation extends psdi.mbo.MAXTableDomain
{

    public FldLocation(psdi.mbo.MboValue p0, java.lang.String p1) throws psdi.util.MXException
    {
        this(p0);
    }

    public FldLocation(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
        setRelationship("LOCATIONS", "location = :" + p0.getName() + " and siteid = :siteid");
    }
}
