/*
 * Material-receipt set that builds each of its records as a PlusPMatRecTrans, so those records
 * pick up that class's bill-batch and agreement handling on save.
 */
package psdi.plusp.app.inventory;

import java.rmi.RemoteException;

import psdi.app.inventory.MatRecTransSet;
import psdi.app.inventory.MatRecTransSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPMatRecTransSet extends MatRecTransSet implements MatRecTransSetRemote{

	public PlusPMatRecTransSet(MboServerInterface s) throws MXException, RemoteException {
		super(s);

	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPMatRecTrans(ms);
	}

}
