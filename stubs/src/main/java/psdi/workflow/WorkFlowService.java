// Stand-in for the host's workflow engine (the service WORKFLOW): a plain engine over the process revisions
// (WFPROCESS) and their instances on records (WFINSTANCE). It starts an active process on a record, lists a
// record's active instances and completes an assignment; an instance goes on one node at a time, along the positive
// action of its start node or of a node whose wait is over (WFInstance.waitComplete).
package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class WorkFlowService extends AppService implements WorkFlowServiceRemote
{
    public WorkFlowService(MXServer mxServer) throws RemoteException
    {
        super(mxServer);
    }

    /** the active revision of the process, for records of that object where one is given, else null */
    WFProcess getActiveProcess(String processName, String objectName, UserInfo user) throws MXException, RemoteException
    {
        MboSetRemote processes = getMboSet("WFPROCESS", user);
        SqlFormat where = new SqlFormat(user, "processname = :1 and active = 1" + (objectName == null ? "" : " and objectname = :2"));
        where.setObject(1, "WFPROCESS", "PROCESSNAME", processName);
        if (objectName != null)
            where.setObject(2, "WFPROCESS", "OBJECTNAME", objectName);
        processes.setWhere(where.format());
        processes.reset();
        return (WFProcess) processes.getMbo(0);
    }

    public boolean isActiveProcess(String processName, String objectName, UserInfo user) throws MXException, RemoteException
    {
        return getActiveProcess(processName, objectName, user) != null;
    }

    public WFInstanceRemote initiateWorkflow(String processName, MboRemote mbo) throws MXException, RemoteException
    {
        WFProcess process = getActiveProcess(processName, mbo.getName(), mbo.getUserInfo());
        if (process == null)
            throw new MXApplicationException("workflow", "noActiveProcess", new Object[] {processName, mbo.getName()});
        return process.initiateWorkflow(mbo, null);
    }

    public WFInstanceSetRemote getActiveInstances(MboRemote mbo) throws MXException, RemoteException
    {
        MboSetRemote instances = getMboSet("WFINSTANCE", mbo.getUserInfo());
        SqlFormat where = new SqlFormat(mbo.getUserInfo(), "ownertable = :1 and ownerid = :2 and active = 1");
        where.setObject(1, "WFINSTANCE", "OWNERTABLE", mbo.getName());
        where.setLong(2, mbo.getUniqueIDValue());
        instances.setWhere(where.format());
        instances.reset();
        return (WFInstanceSetRemote) instances;
    }

    /** the assignment is done: it leaves the active ones of its record, which is saved with it (what its caller changed
     *  on its instance's record); one no longer active is refused */
    public void completeAssignment(WFAssignmentRemote assignment, String memo, boolean accepted) throws MXException, RemoteException
    {
        if (!assignment.isActive())
            throw new MXApplicationException("workflow", "NotActiveNoComplete");
        assignment.setValue("ASSIGNSTATUS", "COMPLETE", 11L);
        assignment.getWFInstance().getControlledMbo().getThisMboSet().setMXTransaction(assignment.getMXTransaction());
        assignment.getThisMboSet().save();
    }

    public MXLogger getWFLogger() throws MXException, RemoteException
    {
        return MXLoggerFactory.getLogger("maximo.workflow");
    }
}
