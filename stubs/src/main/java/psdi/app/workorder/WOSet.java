// Stand-in for the host's host framework (WOSet): written from the callers in the program.
package psdi.app.workorder;

public class WOSet extends psdi.mbo.MboSet implements psdi.app.workorder.WOSetRemote
{

    public WOSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
