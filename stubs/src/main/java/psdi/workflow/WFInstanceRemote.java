// Stand-in for the host's host framework (WFInstanceRemote): written from the callers in the program.
package psdi.workflow;

public interface WFInstanceRemote extends psdi.mbo.MboRemote
{
    boolean atStoppingPoint() throws psdi.util.MXException, java.rmi.RemoteException;
    void completeWorkflowAssignment(int assignId, int actionId, java.lang.String memo) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboSetRemote getActions() throws psdi.util.MXException, java.rmi.RemoteException;
    void stopWorkflow(java.lang.String memo) throws psdi.util.MXException, java.rmi.RemoteException;
    void waitComplete() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getControlledMbo() throws psdi.util.MXException, java.rmi.RemoteException;
}
