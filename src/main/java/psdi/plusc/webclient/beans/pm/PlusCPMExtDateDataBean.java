/*
 * Drives the extended due date dialogs of the preventive maintenance application. initialize adds
 * an extended date row to the current PM of the MAINRECORD bean and selects the last row. For the
 * pluscoxtdt dialog, execute copies that row's extdate to the PM, and cancelDialog clears it
 * again. getPMMbo is how each step reaches the PM.
 */
package psdi.plusc.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.app.pm.PMRemote;
import psdi.app.pm.PMSetRemote;
import psdi.plusc.app.pm.PlusCPMExtDateRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * For the Extended Due Date dialog
 */
public class PlusCPMExtDateDataBean extends DataBean {

	@Override
	protected void initialize() throws RemoteException, MXException {
		boolean flag;

		try {				
			PMRemote pm = getPMMbo();
			
			flag = false;
			
			// Only the dialog with id pluscxtdtcmt passes true to addPlusCPMExtDate; errors here
			// are printed and rethrown, so the dialog does not open.
			if(this.getId().equalsIgnoreCase("pluscxtdtcmt")) {
				flag = true;
			}
			pm.addPlusCPMExtDate(flag, null, false, null);
		} catch (RemoteException e) {
			e.printStackTrace();
			throw e;
		} catch (MXException e) {
			e.printStackTrace();
			throw e;
		}
		super.initialize();
		
		// Selects the last row; with three rows in the set this is moveTo(2).
		moveTo(this.getMboSet().count() - 1);
	}
	
	public synchronized int execute() throws MXException, RemoteException {	
		if(this.getId().equalsIgnoreCase("pluscoxtdt")) {
			// Copy the extended date to the PM
			PMRemote pm = getPMMbo();
			
			PlusCPMExtDateRemote pmExtDate = (PlusCPMExtDateRemote)getMbo();
			
			// An extended date is refused while the PM has no NextDate, and the label is passed as
			// the message parameter.
			if(!pmExtDate.isNull("extdate") && pm.isNull("NextDate")) {
				//Next Due Date field label
				Object[] params = new String[] { "Estimated Next Due Date" };				
				throw new MXApplicationException("system", "null", params);
			} else if(!pmExtDate.isNull("extdate")) {
				pm.setValue("extdate", pmExtDate.getDate("extdate"), 11L);
			}
		}
		return super.execute();
	}
	
	public PMRemote getPMMbo() throws RemoteException, MXException {
		DataBean pmBean = sessionContext.getCurrentApp().getDataBean("MAINRECORD");
		
		PMSetRemote pmSet = (PMSetRemote) pmBean.getMboSet();
		
		int pos = 0;
		// With no current position (-1) the first row is used.
		if(pmSet.getCurrentPosition() != -1) {
			pos = pmSet.getCurrentPosition();
		}
		
		PMRemote pm = (PMRemote) pmSet.getMbo(pos);
		
		return pm;
	}

	public int cancelDialog() throws MXException, RemoteException {
		PMRemote pm = getPMMbo();
		
		PlusCPMExtDateRemote pmExtDate = (PlusCPMExtDateRemote) getMbo();
		
		// Only a row holding extdate clears the PM's extdate, so cancelling an empty row leaves
		// the PM as it was.
		if(!pmExtDate.isNull("extdate"))
			pm.setValue("extdate", "", 11L);

		return super.cancelDialog();
	}
}
