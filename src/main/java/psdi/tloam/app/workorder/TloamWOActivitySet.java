/*
 * Keeps every behaviour of the work order activity set it extends. Only the record class differs,
 * so the added activity rules sit in TloamWOActivity.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOActivitySet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Set of license-aware work order activities; each member is created as TloamWOActivity.
 */
public class TloamWOActivitySet extends WOActivitySet implements TloamWOActivitySetRemote {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TloamWOActivitySet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// The set passed in becomes the new record's owning set.
		return new TloamWOActivity(ms);
	}
}
