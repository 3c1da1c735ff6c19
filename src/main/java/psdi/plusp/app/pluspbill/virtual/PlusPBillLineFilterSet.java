/*
 * A non-persistent set whose only job is to create PlusPBillLineFilter records for the bill line
 * filter. It has no query or stored data of its own.
 */
package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PlusPBillLineFilterSet extends NonPersistentMboSet implements PlusPBillLineFilterSetRemote
{

	public PlusPBillLineFilterSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPBillLineFilter(ms);
	}

}
