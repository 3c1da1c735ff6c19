/*
 * Flag field that controls the financial period: when true the period is required and editable;
 * when false it is cleared, optional and read-only. This runs both on load and on every change.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldSelectFinPeriod extends MboValueAdapter {
	
	public PlusPFldSelectFinPeriod(MboValue mbv) {
		super(mbv);
	}

	public void init() throws MXException, RemoteException {
		super.init();
		setFinancialPeriodReadOnly(getMboValue().getBoolean());
	}
	
	public void action() throws MXException, RemoteException {
		super.action();
		setFinancialPeriodReadOnly(getMboValue().getBoolean());
	}
	
	private void setFinancialPeriodReadOnly(boolean select) throws RemoteException, MXException {
		MboValue mv = getMboValue("financialperiod");
		if(!select) // cleared without checking the current value
			mv.setValueNull(MboConstants.NOVALIDATION);
		mv.setRequired(select);
		mv.setReadOnly(!select);
	}
}
