// Stand-in for the host's host framework (WFInstance): written from the callers in the program. An instance waits at
// a stopping point of its process (its call stack's node) until its wait completes; then it goes on to the next node.
package psdi.workflow;

public class WFInstance extends psdi.mbo.Mbo implements psdi.workflow.WFInstanceRemote
{

    /** the instance starts: a WFSTART transaction at its process's start node, saved with the instance */
    public void initiateWorkflow(java.lang.String memo, psdi.workflow.WFProcess wfProcess) throws psdi.util.MXException, java.rmi.RemoteException
    {
        addTransaction("WFSTART", wfProcess.startNode(), memo);
    }

    /** a transaction of the instance's history (WFTRANSACTION) of that type at the node, by its user, saved with the instance */
    private void addTransaction(String type, psdi.mbo.MboRemote node, String memo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote transaction = getMboSet("WFTRANSACTION").add();
        transaction.setValue("WFID", getLong("WFID"), 11L);
        transaction.setValue("TRANSTYPE", getTranslator().toExternalDefaultValue("WFTRANSTYPE", type, this), 11L);
        for (String attribute : new String[] {"PROCESSNAME", "PROCESSREV", "OWNERTABLE", "OWNERID"})
            transaction.setValue(attribute, getString(attribute), 11L);
        if (node != null)
            transaction.setValue("NODEID", node.getInt("NODEID"), 11L);
        transaction.setValue("PERSONID", getUserInfo().getPersonId(), 11L);
        transaction.setValue("TRANSDATE", psdi.server.MXServer.getMXServer().getDate(), 11L);
        transaction.setValue("MEMO", memo, 11L);
    }

    public WFInstance(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** the node the active instance is at (its call stack's active row of the highest CALLSEQ), or null */
    private psdi.mbo.MboRemote currentNode(psdi.mbo.MboRemote stack) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return stack == null || !getBoolean("ACTIVE") ? null : ((WFCallStack) stack).getCurrentNode();
    }

    private psdi.mbo.MboRemote activeCall() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMboSet("$ACTIVECALL", "WFCALLSTACK", "wfid = :wfid and active = 1 and callseq = (select max(callseq) from wfcallstack where wfid = :wfid and active = 1)").getMbo(0);
    }

    /** the instance waits at a node for what is outside the engine (a wait, task, input, interaction or manual node) */
    public boolean atStoppingPoint() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote node = currentNode(activeCall());
        return node != null && java.util.Arrays.asList("WFWAIT", "WFTASK", "WFINPUT", "WFINTERACTION", "WFMANUAL").contains(getTranslator().toInternalString("WFNODETYPE", node.getString("NODETYPE")));
    }

    public void completeWorkflowAssignment(int assignId, int actionId, java.lang.String memo) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.mbo.MboSetRemote getActions() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** a user stops the instance: no longer active, a WFUSERSTOPPED transaction at the node it was at; its set is saved by the caller */
    public void stopWorkflow(java.lang.String memo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        addTransaction("WFUSERSTOPPED", currentNode(activeCall()), memo);
        setValue("ACTIVE", false, 11L);
    }

    /** the wait is over: the instance goes on along its node's positive action (WFACTION) to the next node; at a stop
     *  node it ends (a WFSTOP transaction there). Its call stack is saved with the instance */
    public void waitComplete() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote call = activeCall();
        WFNode node = (WFNode) currentNode(call);
        psdi.mbo.MboRemote action = node == null ? null : node.getMboSet("$POSITIVE", "WFACTION", "processname = :processname and processrev = :processrev and ownernodeid = :nodeid and ispositive = 1").getMbo(0);
        if (action == null)
            return;
        call.setValue("NODEID", action.getInt("MEMBERNODEID"), 11L);
        WFNode next = ((WFCallStack) call).getCurrentNode();
        if (next != null && "WFSTOP".equals(getTranslator().toInternalString("WFNODETYPE", next.getString("NODETYPE"))))
        {
            call.setValue("ACTIVE", false, 11L);
            setValue("ACTIVE", false, 11L);
            addTransaction("WFSTOP", next, null);
        }
        call.getThisMboSet().save();
    }

    private psdi.mbo.MboRemote controlled;

    /** the record the instance runs on (OWNERTABLE, OWNERID), read once: what its callers change on it stays for the engine to save */
    public psdi.mbo.MboRemote getControlledMbo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (controlled == null)
            controlled = getMboServer().getMboSet(getString("OWNERTABLE"), getUserInfo()).getMboForUniqueId(getLong("OWNERID"));
        return controlled;
    }
}
