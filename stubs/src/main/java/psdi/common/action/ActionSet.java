// Stand-in for the host's host framework (ActionSet): written from the callers in the program.
package psdi.common.action;

public class ActionSet extends psdi.mbo.MboSet implements psdi.common.action.ActionSetRemote
{

    public ActionSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
