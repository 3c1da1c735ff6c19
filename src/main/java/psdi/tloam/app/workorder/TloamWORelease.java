/*
 * Extends the release work order record with the same duplicate handling and status handler as the
 * change and activity classes, and runs an asset step during commit. commit executes
 * TamitMoMoAssetChangeStatus for this record only when executePlan is true, then calls the base
 * commit.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WORelease;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatusHandler;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class TloamWORelease extends WORelease implements TloamWOReleaseRemote {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	boolean executePlan = false;
	
	MXLogger log;
	
	public TloamWORelease(MboSet ms) throws MXException, RemoteException {
		super(ms);
		
		log = MXLoggerFactory.getLogger("tloam.app.workorder");
		
		if (log.isDebugEnabled())
			log.debug("TloamWORelease.TloamWORelease: Initializing.");
	}

	protected void commit() {
		
		if (log.isDebugEnabled())
			log.debug("TloamWORelease.commit: Starting.");
		
		// An MXApplicationException from the asset step is only logged. The base commit still runs
		// afterward, so a failed step does not block the save.
		if (executePlan) {
			try {
				TamitMoMoAssetChangeStatus mcs = new TamitMoMoAssetChangeStatus(this);
				mcs.execute();
			} catch (MXApplicationException e) {
				log.error("TloamWORelease.commit: Error moving Asset. "
						+ e.getMessage());
			}
		}
		
		super.commit();
		
		if (log.isDebugEnabled())
			log.debug("TloamWORelease.commit: Ending.");
	}

	/**
	 * True only on the object returned by duplicate.
	 */
	boolean isNewDuplicatedItem = false;
	public boolean isNewDuplicatedItem() throws MXException, RemoteException {
		return isNewDuplicatedItem;
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		MboRemote newDupWorkOrder = super.duplicate();

		MboSetRemote myChgStatusPlanSet = getMboSet("TAMITCHGSTATUSPLAN");
		// The plan rows are copied before flagging; the cast requires the base duplicate to return
		// a TloamWORelease.
		myChgStatusPlanSet.copy(newDupWorkOrder.getMboSet("TAMITCHGSTATUSPLAN"));
		
		((TloamWORelease)newDupWorkOrder).isNewDuplicatedItem = true;
		return newDupWorkOrder;
	}

	protected StatusHandler getStatusHandler() {
		return new TloamWOStatusHandler(this);
	}
}
