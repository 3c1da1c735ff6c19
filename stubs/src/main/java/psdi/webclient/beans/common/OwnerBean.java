// Stand-in for the host's host framework (OwnerBean): written from the callers in the program.
package psdi.webclient.beans.common;

public class OwnerBean extends psdi.webclient.system.beans.DataBean
{
}
