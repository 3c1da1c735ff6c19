// Stand-in for the host's host framework (ManageQueriesBean): written from the callers in the part folders.
package psdi.webclient.system.beans;

public class ManageQueriesBean extends psdi.webclient.system.beans.DataBean
{
}
