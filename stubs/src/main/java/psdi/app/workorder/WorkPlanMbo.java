// Stand-in for the host's host framework (WorkPlanMbo): written from the callers in the part folders.
package psdi.app.workorder;

public interface WorkPlanMbo
{
}
