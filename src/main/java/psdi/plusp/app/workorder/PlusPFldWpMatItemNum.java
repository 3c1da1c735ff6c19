package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWpMatItemNum;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Sets the list price and recalculates the price when the item changes.
 * 
 */
public class PlusPFldWpMatItemNum extends FldWpMatItemNum
{
	/**
	 * Constructor
	 * 
	 * @param mbo
	 * @throws MXException
	 */
	public PlusPFldWpMatItemNum(MboValue mbo) throws MXException
	{
		super(mbo);
	}

	/**
	 * This method is the 'action' list listener
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 * @see psdi.mbo.MboValueAdapter#action()
	 */
	public void action() throws MXException, RemoteException
	{
		super.action();

		// The list price is set before updatePrice so the recalculated price uses the new item's
		// list price.
		PlusPWPMaterial wpMat = (PlusPWPMaterial) mboValue.getMbo();
		
		//set the PlusP List Price
    	PlusPWorkorderUtil.setPlusPListPriceValue(wpMat, "MATERIAL");
    	
    	//update the actual price
    	wpMat.updatePrice();
	}
}
