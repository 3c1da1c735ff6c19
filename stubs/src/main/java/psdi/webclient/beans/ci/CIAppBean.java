// Stand-in for the host's host framework (CIAppBean): written from the callers in the program.
package psdi.webclient.beans.ci;

public class CIAppBean extends psdi.webclient.system.beans.AppBean
{
}
