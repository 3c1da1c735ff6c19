/*
 * Extends the change work order record so that its status changes run through TloamWOStatusHandler
 * and its duplicates carry their planned asset status changes. duplicate copies the
 * TAMITCHGSTATUSPLAN rows into the new record and sets isNewDuplicatedItem on it, which stays
 * false on every other instance.
 */
package psdi.tloam.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOChange;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatusHandler;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class TloamWOChange extends WOChange implements TloamWOChangeRemote {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	MXLogger log;
	
	boolean executePlan = false;
	
	public TloamWOChange(MboSet ms) throws MXException, RemoteException {
		super(ms);
		
		log = MXLoggerFactory.getLogger("tloam.app.workorder");
		
		if (log.isDebugEnabled())
			log.debug("TloamWOChange.TloamWOChange: Initializing.");
	}
	
	boolean isNewDuplicatedItem = false;
	
	public boolean isNewDuplicatedItem() throws MXException, RemoteException {
		return isNewDuplicatedItem;
	}

	public MboRemote duplicate() throws MXException, RemoteException {
		MboRemote newDupWorkOrder = super.duplicate();
		
		MboSetRemote myChgStatusPlanSet = getMboSet("TAMITCHGSTATUSPLAN");
		// The plan rows are copied before flagging; the cast requires the base duplicate to return
		// a TloamWOChange.
		myChgStatusPlanSet.copy(newDupWorkOrder.getMboSet("TAMITCHGSTATUSPLAN"));
		
		((TloamWOChange)newDupWorkOrder).isNewDuplicatedItem = true;
		return newDupWorkOrder;
	}
	
	protected StatusHandler getStatusHandler() {
		// Status changes also maintain license cost fields and apply planned asset statuses.
		return new TloamWOStatusHandler(this);
	}
}
