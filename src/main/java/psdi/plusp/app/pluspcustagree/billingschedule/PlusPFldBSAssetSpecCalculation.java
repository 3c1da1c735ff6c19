/*
 * Calculation field on a billing-schedule asset spec. It is locked for ALN attributes and editable
 * otherwise, and it is defaulted through setDefaultCalcValue() when cleared while an attribute is
 * set. After a change, FACTOR and PRICE are revalidated under flag 512 so their rules follow the
 * new calculation.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldBSAssetSpecCalculation extends MboValueAdapter {

	public PlusPFldBSAssetSpecCalculation(MboValue mv) {
		super(mv);
	}
	@Override
	public void init() throws MXException, RemoteException {
		super.init();
		setFieldStatus();
	}

	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		// With no attribute, the empty value stays and setFieldStatus() changes nothing.
		if((mboValue.isNull()) && !getMboValue().getMbo().isNull("assetattrid")) {
			((PlusPBSAssetSpec)mboValue.getMbo()).setDefaultCalcValue();
		}
		setFieldStatus();
		validateDependentFields();
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		if(!getMboValue().getMbo().isNull("assetattrid")) {
		  validateDependentFields();
		}
	}
	protected void validateDependentFields() throws RemoteException, MXException {
		try {
		// The finally block clears flag 512 on both fields even if a validation throws.
		getMboValue("factor").setFlag(512L, true);
		getMboValue("factor").validate();
		getMboValue("price").setFlag(512L, true);
		getMboValue("price").validate();
	     }	catch (RemoteException rexp){
		    throw rexp;
	    }catch (MXException mexp){
		    throw mexp;
	    }finally {
		    getMboValue("factor").setFlag(512L, false);
		    getMboValue("price").setFlag(512L, false);
	 }
	}
	protected void setFieldStatus() throws RemoteException, MXException {
		
		// With no attribute, the lock state is left as it was.
		if (! getMboValue().getMbo().isNull("assetattrid")) {
			PlusPBSAssetSpec parentMbo = (PlusPBSAssetSpec) mboValue.getMbo();
			if(parentMbo.getDataType().equals("ALN")) {
				getMboValue("CALCULATION").setReadOnly(true);
			}else {
				getMboValue("CALCULATION").setReadOnly(false);
			}
		}

	} 

}
