// Stand-in for the host's host framework (ChangeStatusBean): written from the callers in the part folders.
package psdi.webclient.beans.common;

public class ChangeStatusBean extends psdi.webclient.system.beans.DataBean
{
}
