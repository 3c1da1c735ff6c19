// Stand-in for the host's host framework (CiTypeAppBean): written from the callers in the program.
package psdi.webclient.beans.citype;

public class CiTypeAppBean extends psdi.webclient.system.beans.AppBean
{
}
