// Stand-in for the host's host framework (Dialog): written from the callers in the part folders.
package psdi.webclient.controls;

public class Dialog extends psdi.webclient.system.controller.PageInstance
{

    public void setControlInstance(java.lang.String p0, psdi.webclient.system.beans.DataBeanListener p1)
    {
    }
}
