/*
 * Backs the customer change-status dialog. It creates PlusPCustStatusV rows and fills the
 * ChangeStatusSet hooks that pick the customers to change and apply the new status to each one.
 */
package psdi.plusp.app.pluspcust.virtual;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMboRemote;
import psdi.plusp.app.pluspcust.PlusPCustomerRemote;
import psdi.util.MXException;

public class PlusPCustStatusVSet extends ChangeStatusSet implements
		NonPersistentMboSetRemote {

	public PlusPCustStatusVSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPCustStatusV(ms);
	}

	/**
	 * Passes the dialog row's status, change date and memo to the target's changeStatus; the
	 * target must be a StatefulMboRemote.
	 */
	@Override
	protected void changeMboStatus(MboRemote vmbo, MboRemote mboStatus) throws MXException, RemoteException {
		((StatefulMboRemote)vmbo).changeStatus(mboStatus 
				.getString("status"),
				mboStatus.getDate("changedate"), (String) mboStatus.getString("memo"));

	}

	@Override
	protected MboSetRemote getMboIntoSet(MboRemote vmbo) throws MXException,
			RemoteException {
		Vector vector = vmbo.getThisMboSet().getSelection();
		boolean hasSelection = (vector != null && !vector.isEmpty());
		MboSetRemote mboset = null;
		// With a selection, a fresh set is opened for the same object, and SqlFormat limits it to
		// the customer value of vmbo.
		if (hasSelection) {
			mboset = this.getMboServer().getMboSet(
					((PlusPCustomerRemote) vmbo).getName(), this.getUserInfo());
			mboset
					.setWhere(new SqlFormat(vmbo, "customer = :customer")
							.format());
		} else {
			// get the same set reference as the owner Set
			mboset = getOwner().getThisMboSet();
		}
		return mboset;

	}

}
