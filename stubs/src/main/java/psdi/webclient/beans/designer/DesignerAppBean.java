// Stand-in for the host's host framework (DesignerAppBean): written from the callers in the program.
package psdi.webclient.beans.designer;

public class DesignerAppBean extends psdi.webclient.system.beans.AppBean
{
}
