/*
 * Field class for an SLA record's slanum: it checks the value against SLA rows whose sanum matches
 * and copies sanum back on lookup. On change it has PlusPSLAFinder recalculate the SLA record's
 * times from the record and its owner.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.app.sla.FldSLARecordsSlanum;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldSLARecordsSlanum extends FldSLARecordsSlanum {

	public PlusPFldSLARecordsSlanum(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("SLA", "sanum=:slanum");
		String[] lookupKey = new String[] { "sanum" };
		setLookupKeyMapInOrder(new String[] { "slanum" }, lookupKey);
	}

	@Override
	public void action() throws MXException, RemoteException {
		// The base action is not called; the time recalculation replaces it.
		MboRemote thisMbo = getMboValue().getMbo();
		// The owner is cast to Mbo, so this field needs an owning record that is a local Mbo
		// instance.
		MboRemote parentThisMbo = thisMbo.getOwner();
		new PlusPSLAFinder().calculateSLARecordsTimes(thisMbo,
				(Mbo) parentThisMbo);
	}
}
