// Stand-in for the host's host framework (EscalationNotification): a notification of an escalation's reference point
// (ESCNOTIFICATION: its template, TEMPLATEID, ESCCOMM); made, it announces itself (escnotification.init, with the
// record), as the escalation engine's run reads it.
package psdi.app.escalation;

public class EscalationNotification extends psdi.mbo.Mbo implements psdi.app.escalation.EscalationNotificationRemote
{

    public EscalationNotification(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    @Override
    public void init() throws psdi.util.MXException
    {
        super.init();
        psdi.server.MXServer.getEventTopicTree().fire("escnotification.init", this);
    }

    public psdi.common.commtmplt.CommTemplate createCommTemplate(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
