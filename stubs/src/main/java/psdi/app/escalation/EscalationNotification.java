// Stand-in for the host's host framework (EscalationNotification): a notification of an escalation's reference point
// (ESCNOTIFICATION: its template, TEMPLATEID, ESCCOMM), of its point's escalation; made, it announces itself (escnotification.init, with the
// record), as the escalation engine's run reads it.
package psdi.app.escalation;

public class EscalationNotification extends psdi.mbo.Mbo implements psdi.app.escalation.EscalationNotificationRemote
{

    public EscalationNotification(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a notification added under a reference point is of its escalation */
    @Override
    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.add();
        if (getOwner() != null && getOwner().getName().equals("ESCREFPOINT") && isNull("ESCALATION"))
            setValue("ESCALATION", getOwner().getString("ESCALATION"), NOACCESSCHECK);
    }

    @Override
    public void init() throws psdi.util.MXException
    {
        super.init();
        psdi.server.MXServer.getEventTopicTree().fire("escnotification.init", this);
    }

    /**
     * a new communication template of the notification (its ESCCOMM, saved with it), of its escalation's object, with the
     * next template id; with toRole, sent to the notification's role (ROLEID)
     */
    public psdi.common.commtmplt.CommTemplate createCommTemplate(boolean toRole) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.common.commtmplt.CommTemplate template = (psdi.common.commtmplt.CommTemplate) getMboSet("ESCCOMM").add();
        ((psdi.mbo.Mbo) template).getMboValue("TEMPLATEID").autoKey();
        psdi.mbo.MboRemote escalation = getMboSet("$ESCALATION", "ESCALATION", "escalation = :escalation").getMbo(0);
        if (escalation != null)
            template.setValue("OBJECTNAME", escalation.getString("OBJECTNAME"), NOACCESSCHECK);
        if (toRole && !isNull("ROLEID"))
        {
            psdi.mbo.MboRemote to = template.getMboSet("COMMTMPLT_TO").add();
            to.setValue("TEMPLATEID", template.getString("TEMPLATEID"), NOACCESSCHECK);
            to.setValue("TYPE", "ROLE", NOACCESSCHECK);
            to.setValue("ROLEID", getString("ROLEID"), NOACCESSCHECK);
            to.setValue("SENDTO", true, NOACCESSCHECK);
        }
        return template;
    }
}
