// Stand-in for the host's host framework (WFNotification): a communication template an action of a process sends
// (WFNOTIFICATION: its TEMPLATEID), a record of the action's NOTIFICATIONS.
package psdi.workflow;

public class WFNotification extends psdi.mbo.Mbo
{
    public WFNotification(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
