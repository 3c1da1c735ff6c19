/*
 * A Mbo set whose members are always created as PlusPRPRecords objects; it also implements
 * PlusPAppliesToFieldSetRemote and adds no other behaviour.
 */
package psdi.plusp.app.plusprespplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.pluspserviceagree.PlusPAppliesToFieldSetRemote;
import psdi.util.MXException;

public class PlusPRPRecordsSet extends MboSet implements
		PlusPAppliesToFieldSetRemote {

	public PlusPRPRecordsSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return (new PlusPRPRecords(ms));
	}

}
