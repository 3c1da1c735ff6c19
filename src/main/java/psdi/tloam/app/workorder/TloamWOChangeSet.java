/*
 * Keeps the change work order set's behaviour from WOChangeSet and changes only the record class
 * it builds.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOChangeSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Set of license-aware change work orders; each member is created as TloamWOChange.
 */
public class TloamWOChangeSet extends WOChangeSet implements TloamWOChangeSetRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TloamWOChangeSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// The base set calls this for each record object; without it, records would take the base
		// set's class.
		return new TloamWOChange(ms);
	}
}
