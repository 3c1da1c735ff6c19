// Stand-in for the host's host framework (OwnerGroupBean): written from the callers in the program.
package psdi.webclient.beans.common;

public class OwnerGroupBean extends psdi.webclient.system.beans.DataBean
{
}
