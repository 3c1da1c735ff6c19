// Stand-in for the host's host framework (DesignerAppBean): written from the callers in the part folders.
package psdi.webclient.beans.designer;

public class DesignerAppBean extends psdi.webclient.system.beans.AppBean
{
}
