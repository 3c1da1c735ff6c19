// Stand-in for the host's item change status dialog (ItemChangeStatusBean): the change status dialog
// (ChangeStatusBean) on an item's record, which moves the item to the dialog's status.
package psdi.webclient.beans.item;

public class ItemChangeStatusBean extends psdi.webclient.beans.common.ChangeStatusBean
{
}
