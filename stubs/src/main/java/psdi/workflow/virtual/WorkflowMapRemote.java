// Stand-in for the host's host framework (WorkflowMapRemote): written from the callers in the program.
package psdi.workflow.virtual;

public interface WorkflowMapRemote extends psdi.mbo.MboRemote
{
}
