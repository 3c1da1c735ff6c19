/*
 * Refuses to delete a processor while any core multiplier assignment still holds its processorid.
 * The parent's delete checks run first. A record with no processorid skips the query below and may
 * be deleted.
 */
package psdi.tamit.app.dpamproc;

import java.rmi.RemoteException;

import psdi.app.dpamadpt.DPAMConversionTargetRemote;
import psdi.app.dpamproc.DPAMProcessor;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TAMITDPAMProcessor extends DPAMProcessor implements DPAMConversionTargetRemote {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	private static final Class CLASS = TAMITDPAMProcessor.class;

	public TAMITDPAMProcessor(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void canDelete() throws MXException, RemoteException {
		
		final String METHOD = "canDelete";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		super.canDelete();
		// Returning early also skips the exit log entry for a record with no id.
		if (isNull("processorid")) {
			return;
		}
		MboSetRemote assignments = getMboSet("", "tamitcoremultiassign");
		// Core multiplier assignments that reference this processor
		SqlFormat sq = new SqlFormat("processorid=:1");
		sq.setLong(1, getLong("processorid"));
		assignments.setWhere(sq.format());
		// A single matching row is enough to block the delete, so the exit log line is reached
		// only when deletion may go ahead.
		if (assignments.count() > 0) {
			throw new MXApplicationException("license", "procInUseInCoreMultiGrp");
		}
		tamitLogHelper.debugExit(CLASS, METHOD, "");
	}

}
