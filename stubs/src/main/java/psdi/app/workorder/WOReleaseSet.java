// Stand-in for the host's host framework (WOReleaseSet): written from the callers in the program.
package psdi.app.workorder;

public class WOReleaseSet extends psdi.app.workorder.WOSet implements psdi.app.workorder.WOReleaseSetRemote
{

    public WOReleaseSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
