// Stand-in for the host's host framework (WorkFlowServiceRemote): written from the callers in the part folders.
package psdi.workflow;

public interface WorkFlowServiceRemote extends psdi.server.AppServiceRemote
{
    void completeAssignment(psdi.workflow.WFAssignmentRemote p0, java.lang.String p1, boolean p2) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.workflow.WFInstanceSetRemote getActiveInstances(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboSetRemote getMboSet(java.lang.String p0, psdi.security.UserInfo p1) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.util.logging.MXLogger getWFLogger() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.workflow.WFInstanceRemote initiateWorkflow(java.lang.String p0, psdi.mbo.MboRemote p1) throws psdi.util.MXException, java.rmi.RemoteException;
    boolean isActiveProcess(java.lang.String p0, java.lang.String p1, psdi.security.UserInfo p2) throws psdi.util.MXException, java.rmi.RemoteException;
}
