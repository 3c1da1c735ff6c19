// Stand-in for the host's host framework (WFActionSetRemote): written from the callers in the program.
package psdi.workflow;

public interface WFActionSetRemote extends psdi.mbo.MboSetRemote
{
    psdi.mbo.MboRemote getAction(boolean accepted) throws psdi.util.MXException, java.rmi.RemoteException;
}
