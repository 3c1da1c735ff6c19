// Stand-in for the host's host framework (ReleaseAppBean): written from the callers in the program.
package psdi.webclient.beans.workorder;

public class ReleaseAppBean extends psdi.webclient.system.beans.AppBean
{
}
