// Stand-in for the host's host framework (WFNotificationSet): written from the callers in the part folders.
package psdi.workflow;

public class WFNotificationSet extends psdi.mbo.MboSet
{

    public WFNotificationSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
