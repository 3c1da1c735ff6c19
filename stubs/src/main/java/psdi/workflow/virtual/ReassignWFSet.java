// Stand-in for the host's ReassignWFSet: the in-memory set of a workflow assignment's reassignment (REASSIGNWF under
// its WFASSIGNMENT: ASSIGNEE, TASKDESC, MEMO, SENDEMAIL), written from its caller in the program (the cloud API's
// ReassignWfAssignment, which adds the record and executes the set). No mail is sent: the stand-in has no mail server.
package psdi.workflow.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class ReassignWFSet extends psdi.mbo.NonPersistentMboSet
{
    public ReassignWFSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    /** the owner assignment goes to the assignee (ASSIGNCODE), with the task's description where one is given, and its
     *  instance keeps the memo in a transaction of its node and record (WFTRANSACTION, WFREASSIGN); saved with the assignment */
    public void execute() throws MXException, RemoteException
    {
        MboRemote assignment = getOwner(), reassign = getMbo(0);
        if (assignment == null || reassign == null)
            return;
        assignment.setValue("ASSIGNCODE", reassign.getString("ASSIGNEE"), MboConstants.NOACCESSCHECK);
        if (!reassign.isNull("TASKDESC"))
            assignment.setValue("DESCRIPTION", reassign.getString("TASKDESC"), MboConstants.NOACCESSCHECK);
        MboRemote transaction = assignment.getMboSet("$REASSIGNTRANS", "WFTRANSACTION", "1=2").add();
        for (String attribute : new String[] {"WFID", "NODEID", "OWNERTABLE", "OWNERID"})
            if (!assignment.isNull(attribute))
                transaction.setValue(attribute, assignment.getString(attribute), MboConstants.NOACCESSCHECK);
        transaction.setValue("TRANSTYPE", "WFREASSIGN", MboConstants.NOACCESSCHECK);
        transaction.setValue("PERSONID", reassign.getString("ASSIGNEE"), MboConstants.NOACCESSCHECK);
        transaction.setValue("MEMO", reassign.getString("MEMO"), MboConstants.NOACCESSCHECK);
        transaction.setValue("TRANSDATE", psdi.server.MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
        assignment.getThisMboSet().save();
    }
}
