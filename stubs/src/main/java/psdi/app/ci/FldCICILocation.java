// Stand-in for the host's host framework (FldCICILocation): written from the callers in the program;
// a CI's location, a table domain field over LOCATIONS: a location at the CI's site (ASSETLOCSITEID; of any, where it has
// none), the CI's CILOCATION relationship, else system#notvalid; its set is that location.
package psdi.app.ci;

public class FldCICILocation extends psdi.mbo.MAXTableDomain
{

    public FldCICILocation(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setRelationship("LOCATIONS", "location = :cilocation and (siteid = :assetlocsiteid or :assetlocsiteid is null)");
    }
}
