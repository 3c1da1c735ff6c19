// Stand-in for the host's host framework (LocationSet): written from the callers in the program.
package psdi.app.location;

public class LocationSet extends psdi.mbo.MboSet implements psdi.app.location.LocationSetRemote
{

    public LocationSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
