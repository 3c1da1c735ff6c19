/*
 * Non-persistent set for a dialog. NonPersistentMboSet keeps its rows in memory instead of reading
 * or writing a table, and this subclass only fixes the class of those rows.
 */
package psdi.tloam.app.deplsw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/*****************************************************************************
 * TloamChangeComplianceSettingSet.java: the dialog's one TloamChangeComplianceSetting record
 *****************************************************************************/
public class TloamChangeComplianceSettingSet extends NonPersistentMboSet implements NonPersistentMboSetRemote
{

    static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TloamChangeComplianceSettingSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Each in-memory row is a TloamChangeComplianceSetting, so the dialog's fields and their
		// rules are defined in that class rather than here.
		return new TloamChangeComplianceSetting(ms);
	}
}
