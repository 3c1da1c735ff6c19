// Stand-in for the host's workflow map record (WORKFLOWMAP, WorkflowMapSet): the instance the map shows.
package psdi.workflow.virtual;

public class WorkflowMap extends psdi.mbo.NonPersistentMbo implements WorkflowMapRemote
{
    public WorkflowMap(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
