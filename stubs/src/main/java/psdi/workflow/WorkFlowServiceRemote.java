// Stand-in for the host's host framework (WorkFlowServiceRemote): written from the callers in the program.
package psdi.workflow;

public interface WorkFlowServiceRemote extends psdi.server.AppServiceRemote
{
    void completeAssignment(psdi.workflow.WFAssignmentRemote assign, java.lang.String memo, boolean accepted) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.workflow.WFInstanceSetRemote getActiveInstances(psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboSetRemote getMboSet(java.lang.String objectName, psdi.security.UserInfo user) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.util.logging.MXLogger getWFLogger() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.workflow.WFInstanceRemote initiateWorkflow(java.lang.String processName, psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException;
    boolean isActiveProcess(java.lang.String processName, java.lang.String objectName, psdi.security.UserInfo user) throws psdi.util.MXException, java.rmi.RemoteException;
}
