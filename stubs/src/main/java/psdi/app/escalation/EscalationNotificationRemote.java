// Stand-in for the host's host framework (EscalationNotificationRemote): written from the callers in the program.
package psdi.app.escalation;

public interface EscalationNotificationRemote extends psdi.mbo.MboRemote
{
    psdi.common.commtmplt.CommTemplate createCommTemplate(boolean toRole) throws psdi.util.MXException, java.rmi.RemoteException;
}
