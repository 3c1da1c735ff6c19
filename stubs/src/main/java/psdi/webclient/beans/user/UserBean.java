// Stand-in for the host's host framework (UserBean): written from the callers in the program.
package psdi.webclient.beans.user;

public class UserBean extends psdi.webclient.system.beans.AppBean
{
}
