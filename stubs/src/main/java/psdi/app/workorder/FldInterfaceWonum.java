// Stand-in for the host's host framework (FldInterfaceWonum): written from the callers in the program.
// The work order number of a record that charges a work order: one of the site's work orders. As a record is read it shows
// the work order of the one it was entered on (its referenced work order, REFWO): that one, or, entered on a task
// (ENTEREDASTASK), the task's parent with the task's id, as the licence family's override (FldLicCostWonum) shows it for its own.
package psdi.app.workorder;

public class FldInterfaceWonum extends psdi.mbo.MAXTableDomain
{
    private final String taskAttribute, refAttribute;

    /** the record's task and referenced work order attributes; the sigoption of open charges is the host's to use */
    public FldInterfaceWonum(psdi.mbo.MboValue mbv, java.lang.String taskIdAttribute, java.lang.String refWoAttribute, java.lang.String sigOption) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(mbv);
        taskAttribute = taskIdAttribute;
        refAttribute = refWoAttribute;
        setRelationship("WORKORDER", "wonum = :wonum and siteid = :siteid");
    }

    public void initValue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboValue ref = getMboValue(refAttribute);
        if (ref.isNull())
            return;
        if (getMboValue("ENTEREDASTASK").getBoolean())
        {
            psdi.mbo.MboRemote task = getMboValue().getMbo().getMboSet("$EnteredAsTask", "WORKORDER", "wonum = :" + refAttribute + " and siteid = :siteid").getMbo(0);
            if (task != null)
            {
                getMboValue().setValue(task.getString("PARENT"), 11L);
                getMboValue(taskAttribute).setValue(task.getString("TASKID"), 11L);
                return;
            }
        }
        getMboValue().setValue(ref.getString(), 11L);
    }
}
