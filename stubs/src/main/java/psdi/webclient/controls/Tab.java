// Stand-in for the host's host framework (Tab): written from the callers in the program.
package psdi.webclient.controls;

public class Tab extends psdi.webclient.system.controller.ControlInstance
{
    /** its type, the tab a page goes to by it (PageInstance.gotoTab): the one given, else its id */
    public String getProperty(String key)
    {
        String value = super.getProperty(key);
        return value == null && "type".equals(key) ? getId() : value;
    }
}
