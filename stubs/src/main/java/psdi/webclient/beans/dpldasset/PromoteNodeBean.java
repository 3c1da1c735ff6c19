// Stand-in for the host's host framework (PromoteNodeBean): written from the callers in the part folders.
package psdi.webclient.beans.dpldasset;

public class PromoteNodeBean extends psdi.webclient.system.beans.DataBean
{
}
