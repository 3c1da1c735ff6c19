// Stand-in for the host's host framework (ManageQueriesBean): written from the callers in the program.
package psdi.webclient.system.beans;

public class ManageQueriesBean extends psdi.webclient.system.beans.DataBean
{
}
