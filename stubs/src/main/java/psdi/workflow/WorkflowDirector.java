// Stand-in for the host's host framework (WorkflowDirector): written from the callers in the program.
package psdi.workflow;

public class WorkflowDirector
{

    public void allowAutoInit() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the application and record named are taken (the process to launch stays, for the launchwf that follows) */
    public void clearInteraction() throws psdi.util.MXException
    {
        nextApp = nextAction = nextTab = null;
        nextUniqueId = -1;
    }

    /** the process the interaction node launches (WFINTERACTION's LAUNCHPROCESS), else null */
    public java.lang.Object getLaunchProcess() throws psdi.util.MXException
    {
        return launchProcess;
    }

    /** the event the interaction node runs on its application's screen (WFINTERACTION's ACTION), else null */
    public java.lang.String getNextAction() throws psdi.util.MXException
    {
        return nextAction;
    }

    private String nextApp, nextAction, nextTab, launchProcess;
    private long nextUniqueId = -1;

    /** the application of the interaction node the process started stopped at (WFINTERACTION's APP), else null */
    public java.lang.String getNextApp() throws psdi.util.MXException
    {
        return nextApp;
    }

    /** the tab the interaction node opens its application's screen on (WFINTERACTION's TABNAME), else null */
    public java.lang.String getNextTab() throws psdi.util.MXException
    {
        return nextTab;
    }

    /** the record that application shows (the one the process runs on, else the first of the node's RELATION), else -1 */
    public long getNextUniqueId() throws psdi.util.MXException
    {
        return nextUniqueId;
    }

    /** the record a screen routes (AppBean.ROUTEWF), whose processes the director offers */
    private psdi.mbo.MboRemote routed;

    public void route(psdi.mbo.MboRemote record)
    {
        routed = record;
    }

    /** the processes the director offers the screen that routes its record: the active ones of the record's object (none routed: all active ones) */
    public psdi.mbo.MboSetRemote getWfSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboSetRemote processes = psdi.server.MXServer.getMXServer().getMboSet("WFPROCESS", routed == null ? null : routed.getUserInfo());
        psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(routed == null ? "active = 1" : "active = 1 and objectname = :1");
        if (routed != null)
            sql.setObject(1, "WFPROCESS", "OBJECTNAME", routed.getName());
        processes.setWhere(sql.format());
        return processes;
    }

    /** the warnings the workflow left: none */
    public psdi.util.MXException[] getWorkflowWarnings() throws psdi.util.MXException
    {
        return new psdi.util.MXException[0];
    }

    public void preventAutoInit() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    private int assignId;

    /** the assignment that the launch input completes */
    public void setAssignID(int assignID) throws psdi.util.MXException, java.rmi.RemoteException
    {
        assignId = assignID;
    }

    private String processName;

    public void setProcessName(java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        processName = name;
    }

    public void input(java.lang.Object value) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the workflow input starts the process named before on the record (the workflow engine, WORKFLOW) and names the
     * application of the interaction node it stops at (WFINTERACTION: APP, RELATION) on its record, with its action, tab and process to launch; the stop
     * input stops the instance given and saves it; the launch input completes the record's assignment set before, as
     * the engine completes one (WORKFLOW's completeAssignment, accepted) */
    public void startInput(java.lang.String appId, psdi.mbo.MboRemote mbo, java.lang.Object inputType) throws psdi.util.MXException, java.rmi.RemoteException
    {
        clearInteraction();
        launchProcess = null;
        if (inputType == DirectorInput.workflow)
        {
            WFInstanceRemote instance = ((WorkFlowService) psdi.server.MXServer.getMXServer().lookup("WORKFLOW")).initiateWorkflow(processName, mbo);
            psdi.mbo.MboRemote interaction = instance.getMboSet("$INTERACTION", "WFINTERACTION", "exists (select 1 from wfcallstack c where c.wfid = :wfid and c.active = 1"
                    + " and c.processname = wfinteraction.processname and c.processrev = wfinteraction.processrev and c.nodeid = wfinteraction.nodeid)").getMbo(0);
            psdi.mbo.MboRemote shown = interaction == null || interaction.isNull("RELATION") ? mbo : mbo.getMboSet(interaction.getString("RELATION")).getMbo(0);
            if (interaction != null && shown != null)
            {
                nextApp = interaction.getString("APP");
                nextUniqueId = shown.getUniqueIDValue();
                nextAction = interaction.isNull("ACTION") ? null : interaction.getString("ACTION");
                nextTab = interaction.isNull("TABNAME") ? null : interaction.getString("TABNAME");
                launchProcess = interaction.isNull("LAUNCHPROCESS") ? null : interaction.getString("LAUNCHPROCESS");
            }
        }
        else if (inputType == DirectorInput.stopinstance)
        {
            ((WFInstance) mbo).stopWorkflow(null);
            mbo.getThisMboSet().save();
        }
        else if (inputType == DirectorInput.launch)
        {
            psdi.mbo.SqlFormat sql = new psdi.mbo.SqlFormat(mbo.getUserInfo(), "assignid = :1 and ownertable = :2 and ownerid = :3");
            sql.setInt(1, assignId);
            sql.setObject(2, "WFASSIGNMENT", "OWNERTABLE", mbo.getName());
            sql.setLong(3, mbo.getUniqueIDValue());
            psdi.mbo.MboSetRemote assignments = psdi.server.MXServer.getMXServer().getMboSet("WFASSIGNMENT", mbo.getUserInfo());
            assignments.setWhere(sql.format());
            ((WorkFlowService) psdi.server.MXServer.getMXServer().lookup("WORKFLOW")).completeAssignment((WFAssignmentRemote) assignments.getMbo(0), null, true);
        }
    }
}
