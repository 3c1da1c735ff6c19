// Stand-in for the host's host framework (Item): written from the callers in the program. A new item takes its organization's item set, else the user's insert item set.
package psdi.app.item;

public class Item extends psdi.mbo.StatefulMbo implements psdi.app.item.ItemRemote
{

    /** an item's statuses are those of the ITEMSTATUS domain, whatever object it is */
    public String getStatusListName()
    {
        return "ITEMSTATUS";
    }

    public boolean isTop() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean hasChildren() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean hasParents() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public void changeStatus(java.lang.String status, boolean rollDown, java.util.Date date, java.lang.String memo, long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public boolean isRollDown() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public Item(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a new item takes its organization's item set (the user's insert organization's, ORGANIZATION.ITEMSETID) where none is given,
     *  else, that organization having none, the user's insert item set (the profile's) */
    public void add() throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.add();
        if (!isNull("ITEMSETID"))
            return;
        String itemSet = ((psdi.app.site.SiteServiceRemote) psdi.server.MXServer.getMXServer().lookup("SITE"))
                .getItemSetIdForOrg(getUserInfo(), getInsertOrganization());
        setValue("ITEMSETID", itemSet == null || itemSet.isEmpty() ? getProfile().getInsertItemSet() : itemSet, NOACCESSCHECK);
    }

    public void changeCapitalizedStatus(boolean capitalized, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
