// Stand-in for the host's host framework (WorkflowMapBean): written from the callers in the program.
package psdi.webclient.beans.common;

public class WorkflowMapBean extends psdi.webclient.system.beans.DataBean
{
}
