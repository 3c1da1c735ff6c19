/*
 * Validates a contract line's new order quantity, rejecting zero or negative values before the
 * inherited validation runs.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;

import psdi.app.contract.FldContractLineNewOrderQty;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TLOAMFldContractLineNewOrderQty extends FldContractLineNewOrderQty 
{

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMFldContractLineNewOrderQty(MboValue mbv) throws MXException, RemoteException 
	{
		super(mbv);
	}


	  public void validate() throws RemoteException, MXException
	  {
	    // The quantity is read as a float, so 0 or -1 raises the license errEnterQuantity message
	    // while 0.5 passes on to super.validate.
	    if (getMboValue("neworderqty").getFloat() <= 0.00f) 
	    {
	      throw new MXApplicationException("license", "errEnterQuantity");
	    }
	    super.validate();
	  }

}
