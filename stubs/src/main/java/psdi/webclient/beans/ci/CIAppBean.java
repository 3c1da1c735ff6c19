// Stand-in for the host's host framework (CIAppBean): written from the callers in the part folders.
package psdi.webclient.beans.ci;

public class CIAppBean extends psdi.webclient.system.beans.AppBean
{
}
