/*
 * Item-number field for an asset. After the standard item-number handling, it copies the item's
 * refresh cycle onto the asset and sets the asset's refresh date that many months after today.
 */
package psdi.tamit.app.asset;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.app.asset.FldAssetItemnum;
import psdi.app.item.ItemRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMFldAssetItemnum extends FldAssetItemnum
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	public TLOAMFldAssetItemnum(MboValue mbv) throws MXException, RemoteException
	{
		super(mbv);
	}

	/**
	 * Action to populate TLOAMREFRESHDATE from item if exsist
	 */
	public void action() throws MXException, RemoteException
	{
		super.action();
				
		TLOAMAsset asset = (TLOAMAsset)getMboValue().getMbo();
		ItemRemote item = null;
		
		// If the item number is cleared, or the item has no refresh cycle, the asset's existing
		// refresh values stay as they are.
		if (!getMboValue().isNull())
		{
			// Takes the first record of the field's related set as the item for the newly entered
			// number.
			item = (ItemRemote)getMboSet().getMbo(0);
			if (!item.isNull("tloamrefreshcycle"))
			{
				int cycle = item.getInt("tloamrefreshcycle");
				Date datetoday = new Date();
				Calendar returnCal = Calendar.getInstance();
			    returnCal.setTime(datetoday);
			    // The cycle counts in months. Calendar.add clamps the day of the month, so 31
			    // January plus a cycle of 1 gives the last day of February.
			    returnCal.add(Calendar.MONTH, cycle);
			   
			    Date refreshdate = returnCal.getTime(); 			        
				asset.setValue("tloamrefreshdate",refreshdate);										
				asset.setValue("tloamrefreshcycle", item.getString("tloamrefreshcycle")); 
			}
		}			
	}
}
