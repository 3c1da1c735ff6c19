// Stand-in for the host's host framework (ViewBookmarksBean): written from the callers in the program.
package psdi.webclient.system.beans;

public class ViewBookmarksBean extends psdi.webclient.system.beans.DataBean
{
}
