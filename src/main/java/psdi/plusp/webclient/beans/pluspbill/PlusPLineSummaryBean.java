/*
 * Fills the line status summary list by having its nonpersistent set build its rows through
 * setupMbos before the bean reports setup done.
 */
package psdi.plusp.webclient.beans.pluspbill;

import java.rmi.RemoteException;

import psdi.plusp.app.pluspbill.virtual.PlusPLineStatusSummarySetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Invoke logic needed to setup MBOS
 *
 */

public class PlusPLineSummaryBean extends DataBean {
	
	@Override
	protected boolean setupNonPersistent() throws MXException, RemoteException {
		
		((PlusPLineStatusSummarySetRemote)
				mboSetRemote).setupMbos();
		
		return true;
	}
}
