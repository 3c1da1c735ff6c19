/*
 * Provides the bill application's STATUS check and a long-running action that approves every
 * waiting line of the current bill batch.
 */
package psdi.plusp.webclient.beans.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class PlusPBillAppBean extends AppBean {
	public int STATUS() throws RemoteException, MXException {
		StatefulMboRemote thisMbo = (StatefulMboRemote) this.app.getAppBean().getMbo();

		if (thisMbo == null) {
			throw new MXApplicationException("system", "noRecordsToProcess");
		} else {
			return 2;
		}
	}
	
	public int approveLines() throws MXException, RemoteException {
		// The first call only starts the long operation and returns; the framework runs this
		// method again inside it, where the approval is done.
		if (!clientSession.hasLongOpStarted()) {
			clientSession.runLongOp(this, clientSession.getCurrentEvent());
			return 1;
		}
		
		PlusPBillUtil.approveLines(getMbo(), app.getAppBean().getMXSession().getUserInfo(), false);
		
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "workorder", 
				"StatusChangeSuccess", (Object[]) null);
		
		fireDataChangedEvent();
		
		return super.execute();		
	}
}
