// Stand-in for the host's host framework (ActionsBean): written from the callers in the program.
package psdi.webclient.beans.wfdesign;

public class ActionsBean extends psdi.webclient.system.beans.DataBean
{
}
