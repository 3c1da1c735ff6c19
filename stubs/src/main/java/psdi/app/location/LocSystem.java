// Stand-in for the host's host framework (LocSystem): written from the callers in the program.
package psdi.app.location;

public class LocSystem extends psdi.mbo.Mbo implements psdi.app.location.LocSystemRemote
{

    public LocSystem(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
