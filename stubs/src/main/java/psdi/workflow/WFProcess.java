// Stand-in for the host's host framework (WFProcess): a revision of a workflow process (WFPROCESS: PROCESSNAME,
// PROCESSREV, OBJECTNAME, ACTIVE) of the workflow engine stand-in (WorkFlowService); written from the callers.
package psdi.workflow;

import psdi.mbo.MboConstants;

public class WFProcess extends psdi.mbo.Mbo implements psdi.workflow.WFProcessRemote
{

    /** whether an application of the process's object (not a self-service one) lacks one of the host's workflow options
     *  (signature options, SIGOPTION), which its application support adds (AppSupport.addSupport) */
    public boolean needAppSupport() throws java.rmi.RemoteException, psdi.util.MXException
    {
        psdi.mbo.MboSetRemote lacking = getMboSet("$NEEDAPPSUPPORT", "MAXAPPS", "maintbname = :objectname and app not in (" + WorkflowUtility.getSelfServiceApps()
                + ") and (select count(distinct s.optionname) from sigoption s where s.app = maxapps.app and s.optionname in"
                + " ('ROUTEWF', 'STOPWF', 'HISTORYWF', 'ASSIGNWF', 'VIEWWF', 'HELPWF')) < 6");
        lacking.reset();
        return !lacking.isEmpty();
    }

    /** a new active instance of this revision on the record, started (WFInstance.initiateWorkflow) and saved with the record
     *  (what its caller added or changed on it, an unsaved record too), at the
     *  node the revision's start node's positive action leads to, else at the start node (its call stack's row, WFCALLSTACK) */
    public psdi.workflow.WFInstanceRemote initiateWorkflow(psdi.mbo.MboRemote mbo, java.lang.String memo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!getBoolean("ACTIVE"))
            throw new psdi.util.MXApplicationException("workflow", "noActiveProcess", new Object[] {getString("PROCESSNAME"), mbo.getName()});
        psdi.mbo.MboSetRemote instances = getMboServer().getMboSet("WFINSTANCE", getUserInfo());
        WFInstance instance = (WFInstance) instances.add();
        instance.setValue("WFID", instance.getUniqueIDValue(), 11L);
        instance.setValue("PROCESSNAME", getString("PROCESSNAME"), 11L);
        instance.setValue("PROCESSREV", getInt("PROCESSREV"), 11L);
        instance.setValue("OWNERTABLE", mbo.getName(), 11L);
        instance.setValue("OWNERID", mbo.getUniqueIDValue(), 11L);
        instance.setValue("ACTIVE", true, 11L);
        instance.initiateWorkflow(memo, this);
        psdi.mbo.MboRemote start = startNode();
        psdi.mbo.MboRemote stack = instance.getMboSet("CALLSTACK").add();
        stack.setValue("CALLSEQ", 1, 11L);
        stack.setValue("ACTIVE", true, 11L);
        stack.setValue("PROCESSNAME", getString("PROCESSNAME"), 11L);
        stack.setValue("PROCESSREV", getInt("PROCESSREV"), 11L);
        if (start != null)
            stack.setValue("NODEID", start.getInt("NODEID"), 11L);
        instances.setMXTransaction(mbo.getMXTransaction()); // the record started on is saved with its instance, in one transaction
        instances.save();
        instance.waitComplete(); // on from the start node along its positive action
        instances.save();
        return instance;
    }

    /** the revision's start node (WFNODE of type WFSTART), or null */
    psdi.mbo.MboRemote startNode() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMboSet("$STARTNODE", "WFNODE", "processname = :processname and processrev = :processrev and nodetype in ("
                + getTranslator().toExternalList("WFNODETYPE", "WFSTART") + ")").getMbo(0);
    }

    public WFProcess(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a revision saved without its number (as a migration brings one in) takes the one after the process's highest, and
     *  one that comes in active is the process's active revision (makeProcessActive) */
    public void appValidate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.appValidate();
        if (!isNull("PROCESSREV"))
            return;
        int highest = 0;
        psdi.mbo.MboSetRemote revisions = getMboSet("$REVISIONS", "WFPROCESS", "processname = :processname and processrev is not null");
        for (int i = 0; revisions.getMbo(i) != null; i++)
            highest = Math.max(highest, revisions.getMbo(i).getInt("PROCESSREV"));
        setValue("PROCESSREV", highest + 1, 11L);
        if (getBoolean("ACTIVE"))
            makeProcessActive();
    }

    /** the process no longer starts by itself on a new record (AUTOINITIATE off) */
    public void clearAutoInitiate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("AUTOINITIATE", false, 11L);
    }

    /** a new revision of the process in its set (the number after its highest, not active) with a copy of this
     *  revision's design under that number: its nodes, actions and their details, saved with it */
    public psdi.mbo.MboRemote createRevision() throws psdi.util.MXException, java.rmi.RemoteException
    {
        int highest = 0;
        psdi.mbo.MboSetRemote revisions = getMboSet("$REVISIONS", "WFPROCESS", "processname = :processname and processrev is not null");
        for (int i = 0; revisions.getMbo(i) != null; i++)
            highest = Math.max(highest, revisions.getMbo(i).getInt("PROCESSREV"));
        psdi.mbo.MboRemote revision = copy(getThisMboSet());
        revision.setValue("PROCESSREV", highest + 1, 11L);
        revision.setValue("ACTIVE", false, 11L);
        for (String design : DESIGN)
        {
            psdi.mbo.MboSetRemote rows = getMboSet("$DESIGN" + design, design, designWhere(design));
            psdi.mbo.MboSetRemote copies = revision.getMboSet("$DESIGN" + design, design, designWhere(design));
            for (int i = 0; rows.getMbo(i) != null; i++)
                rows.getMbo(i).copy(copies).setValue("PROCESSREV", highest + 1, 11L);
        }
        return revision;
    }

    /** a revision's design: its nodes, actions and their details (a design's assignments, not an instance's) */
    private static final String[] DESIGN = {"WFNODE", "WFACTION", "WFTASK", "WFCONDITION", "WFSUBPROCESS", "WFWAITLIST", "WFINTERACTION", "WFSTOP", "WFNOTIFICATION", "WFASSIGNMENT"};

    private static String designWhere(String design)
    {
        return "processname = :processname and processrev = :processrev" + (design.equals("WFASSIGNMENT") ? " and wfid is null" : "");
    }

    /** a revision deleted takes its design with it, deleted as it is saved */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        for (String design : DESIGN)
            getMboSet("$DESIGN" + design, design, designWhere(design)).deleteAll(MboConstants.NOACCESSCHECK);
    }

    /** this revision is no longer the process's active one */
    public void deactivateProcess() throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("ACTIVE", false, 11L);
    }

    /** the process is disabled (ENABLED off) */
    public void disableProcess() throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("ENABLED", false, 11L);
    }

    /** the process is enabled again (ENABLED on) */
    public void enableProcess() throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("ENABLED", true, 11L);
    }

    /** the process starts by itself on a new record of its object (AUTOINITIATE on, which PmScCRSet.checkWFEnabled reads) */
    public void makeAutoInitiate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        setValue("AUTOINITIATE", true, 11L);
    }

    /** this revision becomes the process's active one; the other revisions of the process are no longer active */
    public void makeProcessActive() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetRemote others = getMboSet("$OTHERREVISIONS", "WFPROCESS", "processname = :processname and processrev <> :processrev");
        for (int i = 0; others.getMbo(i) != null; i++)
            others.getMbo(i).setValue("ACTIVE", false, 11L);
        setValue("ACTIVE", true, 11L);
    }

    public void resynchronize() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** whether the record may be deleted: not deletable is the record's NODELETE flag, which delete() refuses */
    public void setDeletableFlag(boolean deletable) throws psdi.util.MXException, java.rmi.RemoteException
    {
        setFlag(NODELETE, !deletable);
    }

    public void validateProcess() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
