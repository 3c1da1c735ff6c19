// Stand-in for the host's host framework (EscalationNotification): written from the callers in the part folders.
package psdi.app.escalation;

public class EscalationNotification extends psdi.mbo.Mbo implements psdi.app.escalation.EscalationNotificationRemote
{

    public EscalationNotification(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public psdi.common.commtmplt.CommTemplate createCommTemplate(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
