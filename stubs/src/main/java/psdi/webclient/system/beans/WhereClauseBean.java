// Stand-in for the host's host framework (WhereClauseBean): written from the callers in the program.
package psdi.webclient.system.beans;

public class WhereClauseBean extends psdi.webclient.system.beans.DataBean
{
}
