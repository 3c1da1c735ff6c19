/*
 * Keeps the release work order set's behaviour from WOReleaseSet and changes only the record class
 * it builds.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOReleaseSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Set of license-aware release work orders; each member is created as TloamWORelease.
 */
public class TloamWOReleaseSet extends WOReleaseSet implements TloamWOReleaseSetRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TloamWOReleaseSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// The base set calls this for each record object it creates, so every release built
		// through this set is a TloamWORelease.
		return new TloamWORelease(ms);
	}
}
