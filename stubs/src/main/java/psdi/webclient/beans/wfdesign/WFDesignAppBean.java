// Stand-in for the host's host framework (WFDesignAppBean): written from the callers in the program.
package psdi.webclient.beans.wfdesign;

public class WFDesignAppBean extends psdi.webclient.system.beans.AppBean
{
}
