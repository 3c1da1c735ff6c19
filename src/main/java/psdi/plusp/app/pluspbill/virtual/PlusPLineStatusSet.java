package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

// class which is
// called for each
// status an
// individual
// billline can
// move to. This
// does not contain
// any other data
// other then the
// status. The
// actual status
// validator
// handles
// verifying that
// the status can
// move to the
// requested
// status.
public class PlusPLineStatusSet extends ChangeStatusSet implements
		NonPersistentMboSetRemote {
	public PlusPLineStatusSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPLineStatus(ms);
	}

	/**
	 * Loads the bill line matching the given Mbo's PLUSPBILLLINEID and gives it the same owner, so
	 * status changes run against the stored line.
	 */
	protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException,
			RemoteException {
		MboSetRemote pwlSet = getMboServer()
				.getMboSet("PLUSPBILLLINE", getUserInfo());
		pwlSet.setWhere(new SqlFormat(mbo,
				"PLUSPBILLLINEID = :PLUSPBILLLINEID").format());
		pwlSet.reset();
		pwlSet.setOwner(mbo.getOwner());
		return pwlSet;
	}

}
