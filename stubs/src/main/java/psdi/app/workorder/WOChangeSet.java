// Stand-in for the host's host framework (WOChangeSet): written from the callers in the program.
package psdi.app.workorder;

public class WOChangeSet extends psdi.app.workorder.WOSet implements psdi.app.workorder.WOChangeSetRemote
{

    public WOChangeSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
