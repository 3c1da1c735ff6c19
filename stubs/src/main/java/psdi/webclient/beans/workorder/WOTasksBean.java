// Stand-in for the host's host framework (WOTasksBean): written from the callers in the program.
package psdi.webclient.beans.workorder;

public class WOTasksBean extends psdi.webclient.system.beans.DataBean
{
}
