// Stand-in for the host's host framework (WFNotificationSet): an action's communication templates, as WFNotification records.
package psdi.workflow;

public class WFNotificationSet extends psdi.mbo.MboSet
{

    public WFNotificationSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WFNotification(ms);
    }
}
