/*
 * After the standard location change, recalculates the planned material's price, but only when the
 * row's unitcosthaschanged flag is true.
 */
package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWpMatLocation;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldWpMatLocation extends FldWpMatLocation
{
	public PlusPFldWpMatLocation(MboValue v) throws MXException
	{
	   super(v);
	   
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		PlusPWPMaterial wpMat=(PlusPWPMaterial) mboValue.getMbo();
		// An unchanged unit cost leaves the price as it was.
		if(wpMat.getBoolean("unitcosthaschanged"))
		{
			wpMat.updatePrice();
		}
	}
}
