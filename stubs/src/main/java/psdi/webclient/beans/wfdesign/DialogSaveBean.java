// Stand-in for the host's host framework (DialogSaveBean): written from the callers in the part folders.
package psdi.webclient.beans.wfdesign;

public class DialogSaveBean extends psdi.webclient.system.beans.DataBean
{
}
