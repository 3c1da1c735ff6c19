/*
 * Material-use set whose factory returns PlusPMatUseTrans, so records created or fetched through
 * this set get that class's agreement pricing and billing behaviour.
 */
package psdi.plusp.app.inventory;

import java.rmi.RemoteException;

import psdi.app.inventory.MatUseTransSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetListenable;
import psdi.util.MXException;

public class PlusPMatUseTransSet extends MatUseTransSet implements PlusPMatUseTransSetRemote, MboSetListenable {

	public PlusPMatUseTransSet(MboServerInterface s) throws MXException, RemoteException {
		super(s);
	}


	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPMatUseTrans(ms);
	}
}
