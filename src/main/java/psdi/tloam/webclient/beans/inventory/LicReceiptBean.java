/*
 * Dialog bean that drives license receipt processing through its bound LicReceiptSetRemote.
 * execute runs the receipts and resets the main receipts table. setvalue toggles the current row's
 * selection depending on whether a license number was typed. licrecptcreate asks the set to create
 * receipts, reloads this table and shows the text the set returns as a warning.
 */
package psdi.tloam.webclient.beans.inventory;

import java.rmi.RemoteException;

import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.tloam.app.inventory.virtual.LicReceiptSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.MXApplicationLiteralWarningException;

public class LicReceiptBean extends DataBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = LicReceiptBean.class;


	public int execute() throws psdi.util.MXException, RemoteException {
		final String METHOD ="execute";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");

		
		// The bound set must implement LicReceiptSetRemote, or this cast throws
		// ClassCastException.
		LicReceiptSetRemote licRctSet =(LicReceiptSetRemote)getMboSetRemote();
		licRctSet.executeLicenseReceipts();
		// Resetting makes the receipts table on the main page requery instead of showing the rows
		// it held before execution.
		DataBean recieptsTable = app.getDataBean("main_matreceiptstable");
		recieptsTable.reset();
		
		tamitLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}
	
	public int setvalue() throws psdi.util.MXException, RemoteException {
		final String METHOD ="setvalue";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");
		
		int retValue = super.setvalue();
		// Selection is adjusted only after the base setvalue returns 1.
		if(retValue == 1)
		{
			
	        String dataattribute = clientSession.getCurrentEvent().getSourceControlInstance().getProperty("dataattribute");
	        // Only edits to tloamlicensenum matter here. A non-empty number deselects the row, and
	        // null or "" selects it again.
	        if(dataattribute != null && dataattribute.equals("tloamlicensenum"))
	        {
	        	String newValue = (String) clientSession.getCurrentEvent().getValue();
	        	if(newValue != null && !(newValue.equals("")))
	        		unselect(currentRow);
	        	else
	        		select(currentRow);	        	
	        }
		}
		
		tamitLogHelper.debugExit(CLASS,METHOD,"");
		return retValue;
	}
	
	public int licrecptcreate() throws psdi.util.MXException, RemoteException {
		final String METHOD ="licrecptcreate";
		tamitLogHelper.debugEntry(CLASS,METHOD,"");

		LicReceiptSetRemote receiptSet = (LicReceiptSetRemote)getMboSet();
		// The table is reloaded before the warning is queued, so the message appears with the
		// table's new rows.
		String message = receiptSet.licrecptcreate();
		reloadTable();
		clientSession.addWarning(new MXApplicationLiteralWarningException(message));
		
		tamitLogHelper.debugExit(CLASS,METHOD,"");
		return 1;
	}

	
}
