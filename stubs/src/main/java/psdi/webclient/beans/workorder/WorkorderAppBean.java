// Stand-in for the host's host framework (WorkorderAppBean): written from the callers in the program.
package psdi.webclient.beans.workorder;

public class WorkorderAppBean extends psdi.webclient.system.beans.AppBean
{
}
