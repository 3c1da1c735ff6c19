// Stand-in for the host's host framework (LocSystemSet): written from the callers in the program.
package psdi.app.location;

public class LocSystemSet extends psdi.mbo.MboSet implements psdi.app.location.LocSystemSetRemote
{

    public LocSystemSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
