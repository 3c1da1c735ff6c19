/*
 * Builds a temporary list of rows, one per software catalog entry that should become an inventory
 * item, and then turns those rows into real ITEM records. setSoftwareCatalog must be called first
 * to hand over the catalog set and the mode. setup then clears the list and fills it either from
 * the selected catalog rows or from the current one. applyItemDefaults rewrites every row from the
 * current row of a defaults set, finding each row's catalog row again by software ID. execute
 * copies each row into a new ITEM, plus an INVVENDOR row when a vendor is given, and saves them
 * all in one set.
 */
package psdi.tloam.app.swcatalog.virtual;

import java.rmi.RemoteException;

import psdi.app.item.ItemRemote;
import psdi.app.item.ItemSetRemote;
import psdi.app.swcatalog.SoftwareCatalogRemote;
import psdi.app.swcatalog.SoftwareCatalogSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.server.MXServer;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TloamCreateItemMasterSet extends NonPersistentMboSet implements TloamCreateItemMasterSetRemote
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

	/**
	 * Catalog set shared by setup and applyItemDefaults; while it is null, setup builds no rows
	 * and returns null.
	 */
	protected SoftwareCatalogSetRemote swcMboSet = null;

	protected boolean onListTab = false; // true for List Tab method, false for default dialog 


	public TloamCreateItemMasterSet( MboServerInterface ms ) throws MXException, RemoteException
	{
		super( ms );
	}

	@Override
    protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException
    {
        // Every row of this set is a TloamCreateItemMaster.
        return new TloamCreateItemMaster( ms );
    }
	

	@Override 
	public MboRemote setup() throws MXException, RemoteException
	{
		// Removes rows from the front until none is left, so calling setup again starts from an
		// empty list instead of appending to the old rows.
		while (getMbo(0) != null)
		{
			remove(0);	
		}
		
		if (swcMboSet != null)
		{
			SoftwareCatalogRemote swcMbo;
			if (onListTab)
			{
				int idx = 0;
				// Walks the catalog set by index until getMbo returns null past the last row; only
				// rows the user selected produce a dialog row.
				while ((swcMbo = (SoftwareCatalogRemote) swcMboSet.getMbo(idx++)) != null)
				{
					if (swcMbo.isSelected())
					{
						addRowFromCatalog( swcMbo );
					}
				}
			}
			else
			{
				// Default dialog mode uses only the catalog set's current row.
				addRowFromCatalog( (SoftwareCatalogRemote) swcMboSet.getMbo() );
			}
			// Returns the first row, which is null in list-tab mode when nothing was selected.
			return getMbo(0);
		}
		else
		{
			return null;
		}
	}

	private void addRowFromCatalog( SoftwareCatalogRemote swcMbo ) throws MXException, RemoteException 
	{
		MboRemote createEntry = addAtEnd();
		
		// The description is the name followed by version and release, each with a leading space
		// and skipped when empty; for example swname "Editor", version "2" and an empty release
		// give "Editor 2".
		StringBuffer sbd = new StringBuffer();	
		
		String swname = swcMbo.getString("swname");
		sbd.append(swname);
		
		String version = swcMbo.getString("version");
		if (!"".equals(version))
		{
			sbd.append(" ").append(version);
		}    		

		String release = swcMbo.getString("release");
		if (!"".equals(release))
		{
			sbd.append(" ").append(release);
		}

		// Until defaults are applied, the item number is the software name cut to the length of
		// the row's itemnum attribute.
		String itemNum = getItemNum( swcMbo.getString("swname"), createEntry.getMboValueData("itemnum").getLength() );
		
		// The software ID is what applyItemDefaults later uses to find this row's catalog row
		// again.
		createEntry.setValue("tloamsoftwareid", swcMbo.getLong( "tloamsoftwareid" ), MboConstants.NOACCESSCHECK);
		createEntry.setValue("description", sbd.toString(), MboConstants.NOACCESSCHECK); 
		createEntry.setValue("itemnum", itemNum, MboConstants.NOACCESSCHECK); 

	}
	

	@Override 
	public void execute() throws MXException, RemoteException
	{
        // Validation runs before any ITEM row is created.
        validate();

        // A separate ITEM set for this user; the finally block closes it even when adding or
        // saving fails.
        ItemSetRemote itemSet = (ItemSetRemote) MXServer.getMXServer().getMboSet("ITEM", getUserInfo());
        try
        {
        // Turns off automatic key generation, so the itemnum set from each row below becomes the
        // item's number.
        itemSet.setAutoKeyFlag(false);

        
        int idx = 0;
        NonPersistentMboRemote mbo;
        while ((mbo = (NonPersistentMboRemote) getMbo(idx++)) != null)
        {
        	
			// Every new item goes into the same set and nothing is written until the single save
			// after the loop.
			ItemRemote newItem = (ItemRemote) itemSet.add();
            newItem.setValue("itemnum", mbo.getString("itemnum"), MboConstants.NOACCESSCHECK);
            newItem.setValue("description", mbo.getString("description"), MboConstants.NOACCESSCHECK);
			newItem.setValue("tloamsoftwareid", mbo.getLong("tloamsoftwareid"), MboConstants.NOACCESSCHECK);
			newItem.setValue("tloamissoftware", true, MboConstants.NOACCESSCHECK);            
			// The item type is the external value of the ITEMTYPE domain whose internal value is
			// ITEM.
			newItem.setValue("itemtype", getTranslator().toExternalDefaultValue("ITEMTYPE", "ITEM", newItem), MboConstants.NOACCESSCHECK);
            newItem.setValue("orderunit", mbo.getString("orderunit"), MboConstants.NOACCESSCHECK);
            newItem.setValue("commodity", mbo.getString("commodity"), MboConstants.NOACCESSCHECK);
            newItem.setValue("classstructureid", mbo.getString("classstructureid"), MboConstants.NOACCESSCHECK);
            
            // The vendor value is put into the INVVENDOR mboset of the new item
            if (!mbo.isNull("vendor"))
            {
            	// A vendor row is added only when the dialog row has a vendor, and it takes the
            	// row's orgid with it.
            	MboSetRemote vendorSet = newItem.getMboSet("invvendor");
            	MboRemote vendorMbo = vendorSet.add();
            	vendorMbo.setValue("orgid", mbo.getString("orgid"), MboConstants.NOACCESSCHECK);
            	vendorMbo.setValue("vendor", mbo.getString("vendor"), MboConstants.NOACCESSCHECK);
            }
        }
        itemSet.save();
        }
        finally
        {
            itemSet.close();
        }
	}
	
	
	/**
	 * Must run before setup; the set passed in has to be a SoftwareCatalogSetRemote, or the cast
	 * throws ClassCastException.
	 */
	public void setSoftwareCatalog( boolean onListTab, MboSetRemote mboSet ) throws MXException, RemoteException 
	{
		this.onListTab = onListTab;
		this.swcMboSet = (SoftwareCatalogSetRemote) mboSet;
	}

	/**
	 * Each row is paired with the catalog row of its software; the default values come from the
	 * current row of the defaults set.
	 */
	public void applyItemDefaults(TloamItemDfltSetRemote tloamItemDfltSet) throws MXException, RemoteException 
	{

		NonPersistentMboRemote createEntry = null;
		String itemNum = null;
		int idx = 0;
		
		while((createEntry = (NonPersistentMboRemote) getMbo(idx)) != null)
		{
			// The setting is mapped through the TLOAMAUTOITEM domain to its internal value, so any
			// synonym of PRODUCT ID or SOFTWARE NAME is handled.
			String autoGenerateItem = tloamItemDfltSet.getString("autogenerateitem");
			String listGenerateItemNum = getTranslator().toInternalString("TLOAMAUTOITEM", autoGenerateItem);
			int itemNumLength = createEntry.getMboValueData("itemnum").getLength();
			
			MboRemote swcMbo = null; // the catalog row of the dialog row's software
			// Linear search over the catalog set; the empty loop body stops at the first row whose
			// software ID matches this row's.
			for (int i = 0; (swcMbo = swcMboSet.getMbo(i)) != null && swcMbo.getLong("tloamsoftwareid") != createEntry.getLong("tloamsoftwareid"); i++);
			// PRODUCT ID takes the number from productid and SOFTWARE NAME from swname; for any
			// other setting itemNum stays null, so every row keeps the number setup gave it.
			if (listGenerateItemNum != null && listGenerateItemNum.equals("PRODUCT ID"))
			{
				itemNum = getItemNum(swcMbo.getString("productid"), itemNumLength);
			}
			else if (listGenerateItemNum != null && listGenerateItemNum.equals("SOFTWARE NAME"))
			{
				itemNum = getItemNum(swcMbo.getString("swname"), itemNumLength);
			}
			
			if (itemNum != null && !itemNum.isEmpty())
			{
				createEntry.setValue("itemnum", itemNum, MboConstants.NOACCESSCHECK);
			}
			// The remaining defaults overwrite the row even when the default value is empty.
			createEntry.setValue("orderunit", tloamItemDfltSet.getString("dfltorderunit"), MboConstants.NOACCESSCHECK);
			createEntry.setValue("commodity", tloamItemDfltSet.getString("commodity"), MboConstants.NOACCESSCHECK);
			createEntry.setValue("orgid", tloamItemDfltSet.getString("orgid"), MboConstants.NOACCESSCHECK);
			createEntry.setValue("vendor", tloamItemDfltSet.getString("vendor"), MboConstants.NOACCESSCHECK);
			createEntry.setValue("classstructureid", tloamItemDfltSet.getString("classstructureid"), MboConstants.NOACCESSCHECK);
			idx++;
		}		
	}
	
	/**
	 * Cuts the value to at most itemNumLength characters; for example "SpreadsheetPro" (14
	 * characters) with a length of 8 gives "Spreadsh", and shorter values come back unchanged.
	 */
	public String getItemNum(String attributeValue, int itemNumLength) 
	{
		String itemNum = attributeValue;
		int attributeLength = attributeValue.length();
		
		if (attributeLength > itemNumLength)
		{
			itemNum = itemNum.substring(0, itemNumLength);
		}
				
		return itemNum;
	}
	
	

}
