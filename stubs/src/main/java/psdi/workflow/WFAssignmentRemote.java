// Stand-in for the host's host framework (WFAssignmentRemote): written from the callers in the program.
package psdi.workflow;

public interface WFAssignmentRemote extends psdi.mbo.MboRemote
{
    psdi.workflow.WFInstanceRemote getWFInstance() throws psdi.util.MXException, java.rmi.RemoteException;
    boolean isActive() throws psdi.util.MXException, java.rmi.RemoteException;
}
