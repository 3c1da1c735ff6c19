/*
 * Backs the dialog that creates bill lines for the current bill batch from work orders, tickets or
 * sales orders. Each copy action checks that the filter for its type is set and that the batch is
 * not newly added, then runs the creation as a long operation. The dialog is closed with ok or
 * cancel depending on whether lines were found.
 */
package psdi.plusp.webclient.beans.pluspbill;

import java.rmi.RemoteException;

import psdi.plusp.app.pluspbill.PlusPBillBatchRemote;
import psdi.plusp.app.pluspbill.virtual.PlusPBillLineFilterRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusPBillLineSelectionBean extends DataBean {
	@Override
	protected void initialize() throws MXException, RemoteException {

		PlusPBillBatchRemote billbatch = (PlusPBillBatchRemote) app
				.getAppBean().getMbo();

		// This runs before super.initialize(), so an exception from this check stops the dialog
		// before its data is loaded.
		billbatch.canCreateBillLines();
		super.initialize();

	}

	public int copyWOs() throws MXException, RemoteException {
		return copyObjectsToBill("WORKORDER");
	}

	public synchronized int copyTickets() throws MXException, RemoteException {
		return copyObjectsToBill("TICKET");
	}

	public synchronized int copySalesOrders() throws MXException, RemoteException {
		return copyObjectsToBill("PLUSPSALESORDER");
	}

	/**
	 * Creates bill lines of the given object type in a long operation.
	 * @param objecType TICKET, PLUSPSALESORDER or WORKORDER
	 * @return 1
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected int copyObjectsToBill(String objecType) throws MXException,RemoteException {
		
		boolean isFilterApplied = true;
		
		PlusPBillLineFilterRemote mboSet = (PlusPBillLineFilterRemote) getMbo();
		
		// A type matching none of the three names leaves isFilterApplied true and passes this
		// check.
		if (objecType.equalsIgnoreCase("TICKET"))
			isFilterApplied = mboSet.isTKFilterApplied();
		else if (objecType.equalsIgnoreCase("PLUSPSALESORDER"))
			isFilterApplied = mboSet.isSOFilterApplied();
		else if (objecType.equalsIgnoreCase("WORKORDER"))
			isFilterApplied = mboSet.isWOFilterApplied();
		
		if (isFilterApplied == false)
			throw new MXApplicationException("pluspbill",
					"billLineOrderOptionsIsRequired");
		
		PlusPBillBatchRemote billbatch = (PlusPBillBatchRemote) app
				.getAppBean().getMbo();
		
		if (billbatch == null)
			return 1;
		else if (billbatch.toBeAdded()) {
			throw new MXApplicationException("inventory", "savecontinue");
		}
		
		// On the first pass the long operation is started and 1 is returned; the framework calls
		// this method again inside the operation, which reaches the creation below.
		if (!clientSession.hasLongOpStarted()) {
			// no, then start it
			clientSession.runLongOp(this, clientSession.getCurrentEvent());
			return 1;
		}

		boolean lines_found = false;
		WebClientEvent event = null;
		
		if (objecType.equalsIgnoreCase("TICKET"))
			lines_found = billbatch.createBillLinesTK();
		else if (objecType.equalsIgnoreCase("PLUSPSALESORDER"))
			lines_found = billbatch.createBillLinesSO();
		else if (objecType.equalsIgnoreCase("WORKORDER"))
			lines_found = billbatch.createBillLinesWO();

		// If any bill lines were found, give a notification
		if (lines_found) {
			// When lines were created the app bean is refreshed and a dialogok event closes the
			// dialog; otherwise a message is shown and dialogcancel is sent.
			clientSession.addWarning(new MXApplicationWarningException("pluspservprov", "billLinesCopied"));
			app.getAppBean().fireDataChangedEvent();
			event = new WebClientEvent("dialogok", app.getCurrentPageId(), null, clientSession);
			WebClientRuntime.sendEvent(event);
		} else {
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "pluspservprov", "billLinesNotFound",
					(Object[]) null);
			event = new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession);
			WebClientRuntime.sendEvent(event);
		}

		refreshTable();
		reloadTable();
		
		return 1;
	}

}
