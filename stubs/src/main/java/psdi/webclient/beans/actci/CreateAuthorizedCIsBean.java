// Stand-in for the host's host framework (CreateAuthorizedCIsBean): written from the callers in the program.
package psdi.webclient.beans.actci;

public class CreateAuthorizedCIsBean extends psdi.webclient.system.beans.DataBean
{
}
