// Stand-in for the host's host framework (EscalationRemote): written from the callers in the program.
package psdi.app.escalation;

public interface EscalationRemote extends psdi.mbo.MboRemote
{
    void actDeactEscalation() throws psdi.util.MXException, java.rmi.RemoteException;
    void activateCronTaskInstance() throws psdi.util.MXException, java.rmi.RemoteException;
    void deactivateCronTaskInstance() throws psdi.util.MXException, java.rmi.RemoteException;
    boolean isEscalationActive() throws psdi.util.MXException, java.rmi.RemoteException;
}
