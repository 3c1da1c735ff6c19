// Stand-in for the host's host framework (FldMultiLocation): written from the callers in the program;
// a target's location, a table domain field over LOCATIONS: a location of the target's site (of any, where it has none),
// the one the target's LOCATION relationship reads, else system#notvalid.
package psdi.app.workorder;

public class FldMultiLocation extends psdi.mbo.MAXTableDomain
{

    public FldMultiLocation(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("LOCATIONS", "location = :" + mbv.getName() + " and (siteid = :siteid or :siteid is null)");
    }
}
