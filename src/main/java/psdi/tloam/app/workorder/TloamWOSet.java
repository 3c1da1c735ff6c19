/*
 * Keeps all work order set behaviour from WOSet; the only change is the record class.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Set of license-aware work orders; each member is created as TloamWO.
 */
public class TloamWOSet extends WOSet implements TloamWOSetRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TloamWOSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Called for each record object the base set creates, so work order rules of this module
		// belong in TloamWO.
		return new TloamWO(ms);
	}
}
