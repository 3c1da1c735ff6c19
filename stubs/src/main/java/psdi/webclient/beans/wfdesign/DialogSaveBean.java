// Stand-in for the host's host framework (DialogSaveBean): written from the callers in the program.
package psdi.webclient.beans.wfdesign;

public class DialogSaveBean extends psdi.webclient.system.beans.DataBean
{
}
