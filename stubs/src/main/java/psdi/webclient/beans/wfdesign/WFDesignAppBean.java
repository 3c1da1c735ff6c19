// Stand-in for the host's host framework (WFDesignAppBean): written from the callers in the part folders.
package psdi.webclient.beans.wfdesign;

public class WFDesignAppBean extends psdi.webclient.system.beans.AppBean
{
}
