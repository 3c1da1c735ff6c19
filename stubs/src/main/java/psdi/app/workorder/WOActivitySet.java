// Stand-in for the host's host framework (WOActivitySet): written from the callers in the program.
package psdi.app.workorder;

public class WOActivitySet extends psdi.app.workorder.WOSet implements psdi.app.workorder.WOActivitySetRemote
{

    public WOActivitySet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
