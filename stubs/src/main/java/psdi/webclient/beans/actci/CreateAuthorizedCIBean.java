// Stand-in for the host's host framework (CreateAuthorizedCIBean): written from the callers in the program.
package psdi.webclient.beans.actci;

public class CreateAuthorizedCIBean extends psdi.webclient.system.beans.DataBean
{
}
