// Stand-in for the host's host framework (TkChangeStatusBean): written from the callers in the part folders.
package psdi.webclient.beans.servicedesk;

public class TkChangeStatusBean extends psdi.webclient.system.beans.DataBean
{
}
