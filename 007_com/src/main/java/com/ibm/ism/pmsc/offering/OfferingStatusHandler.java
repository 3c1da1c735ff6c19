/*
 * Status handler for offering items that deletes the FAVITEM rows with the same itemnum and
 * itemsetid after a status change to the internal ITEMSTATUS value OBSOLETE. The status passed in
 * is translated from its display form before the comparison, so any synonym of OBSOLETE triggers
 * the cleanup.
 */
package com.ibm.ism.pmsc.offering;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.item.ItemStatusHandler;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class OfferingStatusHandler extends ItemStatusHandler 
{
	
	StatefulMbo offeringMbo = null;

	public OfferingStatusHandler(StatefulMbo sm) 
	{
		super(sm);
		offeringMbo = sm;
	}
	
	@Override
    public void postStatusChange(String currentStatus, String status, Date asOfDate, String memo)throws MXException, RemoteException 
    {
		String desiredMaxStatus =  offeringMbo.getTranslator().toInternalString("ITEMSTATUS", status);
		if(desiredMaxStatus.equalsIgnoreCase("OBSOLETE"))
		{
			deleteFavItems();
		}
    }
	
	private void deleteFavItems() throws MXException, RemoteException
	{
		// The bound parameters carry the FAVITEM attribute types for itemnum and itemsetid, so the
		// values are formatted to match those columns.
		SqlFormat pmscUserSql = new SqlFormat(offeringMbo, "itemnum = :1 and itemsetid = :2");
	
		pmscUserSql.setObject(1, "FAVITEM", "itemnum", offeringMbo.getString("itemnum"));
		pmscUserSql.setObject(2, "FAVITEM", "itemsetid", offeringMbo.getString("itemsetid"));
	
	
		MboSetRemote favItemSet = offeringMbo.getMboSet("$FavItems", "FAVITEM", pmscUserSql.format());
		
		int count = 0;
		
		if(favItemSet != null){
			
			count = favItemSet.count();
		}
		for (int i=0; i<count; i++)
		{
			favItemSet.getMbo(i).delete();
		}
		
		// Save runs only when rows were marked for deletion, and it commits those deletions on
		// this separately fetched set.
		if(count > 0){
			
			favItemSet.save();
		}
		
	}

}
