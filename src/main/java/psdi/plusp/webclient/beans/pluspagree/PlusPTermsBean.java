/*
 * Lets terms be added to or selected for an agreement only while the parent bean's record passes
 * its status validation.
 */
package psdi.plusp.webclient.beans.pluspagree;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.plusp.app.pluspcustagree.PluspAgreeStateful;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

@SuppressWarnings("serial")
public class PlusPTermsBean extends DataBean {
	public PlusPTermsBean() {
		super();
	}
	
	public int addrow() throws MXException {
		// A failed status check propagates as an MXException, so no row is added. A
		// RemoteException is only printed, and the row is then added.
		try {
			((PluspAgreeStateful)parent.getMbo()).validateStatus();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return super.addrow();
	}
	
	/**
	 * Checks that there is a record and that its status allows selecting terms.
	 */
	public int selectterms() throws MXException {
		
		try {
			StatefulMboRemote appmbo = (StatefulMboRemote)app.getAppBean().getMbo();
			// The main bean's record is tested for existence, while the status check uses the
			// parent bean's record.
			if (appmbo == null){
				throw new MXApplicationException("system", "noRecordsToProcess");
			}
			((PluspAgreeStateful)parent.getMbo()).validateStatus();
		}catch (RemoteException e) {
			e.printStackTrace();
		}
		return 2;
	}
}
