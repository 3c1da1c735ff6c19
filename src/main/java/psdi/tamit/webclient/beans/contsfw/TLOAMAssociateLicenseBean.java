/*
 * Handles the associate action of a multi-select license dialog. It hands the dialog's selected
 * license set to the contract line behind the contract-line license table, then refreshes that
 * table, queues a page refresh and closes the dialog.
 */
package psdi.tamit.webclient.beans.contsfw;

import java.rmi.RemoteException;

import psdi.tamit.app.common.tamitLogHelper;
import psdi.tamit.app.contract.software.TLOAMSFWViewLineRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class TLOAMAssociateLicenseBean extends MultiselectDataBean {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private final static Class              CLASS           = TLOAMAssociateLicenseBean.class;
	
	public int associate() throws MXException, RemoteException
	
	{
		final String METHOD="associate";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		final DataBean contLineLicenseDataBean = app.getDataBean("contlicense_contractline_table"); //$NON-NLS-1$
		
		// The contract line is the parent bean's current record. The cast fails with
		// ClassCastException if that record is not a TLOAMSFWViewLineRemote, and a null record
		// fails on the next call.
		final TLOAMSFWViewLineRemote clRemote = (TLOAMSFWViewLineRemote) contLineLicenseDataBean.getParent().getMbo(); 

		// associate the selected licenses with the contract line
		clRemote.associateLicenses(this.getMboSet());
	
		// refresh record level data
		contLineLicenseDataBean.refreshTable();
		this.sessionContext.queueRefreshEvent();
		// The dialog closes only after the association and refresh steps have run.
		Utility.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.sessionContext));
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return EVENT_HANDLED;
	}// method
}
