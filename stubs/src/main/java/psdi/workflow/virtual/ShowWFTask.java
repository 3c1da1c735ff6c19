// Stand-in for the host's host framework (ShowWFTask): written from the callers in the program.
package psdi.workflow.virtual;

public class ShowWFTask
{
}
