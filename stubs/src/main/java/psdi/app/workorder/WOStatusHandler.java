// Stand-in for the host's host framework (WOStatusHandler): written from the callers in the program.
// A cancelled or closed work order moves no more (the callers leave those alone before they move one):
// workorder#finalstatus [WONUM, STATUS].
package psdi.app.workorder;

public class WOStatusHandler extends psdi.mbo.StatusHandler
{

    public WOStatusHandler(psdi.mbo.StatefulMbo mbo)
    {
        super(mbo);
    }

    public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String current = getMbo().getTranslator().toInternalString(getMbo().getStatusListName(), currentStatus);
        if ("CAN".equals(current) || "CLOSE".equals(current))
            throw new psdi.util.MXApplicationException("workorder", "finalstatus", new Object[] {getMbo().getString("WONUM"), currentStatus});
        super.canChangeStatus(currentStatus, desiredStatus, accessModifier);
    }
}
