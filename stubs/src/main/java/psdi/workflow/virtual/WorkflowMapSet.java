// Stand-in for the host's workflow map (WORKFLOWMAP): the map dialog's record of a workflow instance, in memory (its setup
// makes it, under the instance); the drawing of the map is the host's. It makes WorkflowMap records.
package psdi.workflow.virtual;

public class WorkflowMapSet extends psdi.mbo.NonPersistentMboSet
{
    public WorkflowMapSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new WorkflowMap(ms);
    }
}
