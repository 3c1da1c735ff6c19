// Stand-in for the host's host framework (ItemChangeStatusBean): written from the callers in the part folders.
package psdi.webclient.beans.item;

public class ItemChangeStatusBean extends psdi.webclient.system.beans.DataBean
{
}
