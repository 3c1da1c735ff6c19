/*
 * Factor field on a billing-schedule asset spec; its lock and required state follow the spec's
 * calculation and data type. setFieldStatus() only sets flags, when the field loads.
 * setCalculationTypeByFactor() applies the same rules on validate and also blanks the factor where
 * it is not used.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldBSAssetSpecFactor extends MboValueAdapter {

	public PlusPFldBSAssetSpecFactor(MboValue mv) {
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

		if ((!getMboValue().getMbo().isNull("assetattrid"))) {
			setCalculationTypeByFactor();
		}

		
	}
	
	protected void setFieldStatus() throws RemoteException, MXException {
		
		MboValue mv = getMboValue();
		PlusPBSAssetSpec parentMbo = (PlusPBSAssetSpec) mv.getMbo();
		// The calculation is translated through PLUSPATTRIBUTECALC, so the checks see internal
		// values. MULTIPLY makes the factor editable and required, PRICE makes it read-only and
		// optional, and any other value leaves the flags alone. A MAXTABLE attribute with a
		// calculation gets read-only and optional.
		if (!parentMbo.isNull("assetattrid") && !parentMbo.isNull("calculation") && !parentMbo.getDataType().equals("MAXTABLE")) {
			String calcValue = mv.getMbo().getString("calculation");
			calcValue = getTranslator().toInternalString("PLUSPATTRIBUTECALC",calcValue);
			if(calcValue.equals("MULTIPLY")) {
				mv.setReadOnly(false);
				mv.setRequired(true);
			}else if (calcValue.equals("PRICE")) {
				mv.setReadOnly(true);
				mv.setRequired(false);
			}
		}else if(!parentMbo.isNull("assetattrid") && !parentMbo.isNull("calculation") && parentMbo.getDataType().equals("MAXTABLE")) {
			mv.setReadOnly(true);
			mv.setRequired(false);
		}

	} 
	
	/* Sets the factor's state from the calculation type, clearing the factor
	 * when it isn't used.
	 */
	protected void setCalculationTypeByFactor()throws RemoteException, MXException {	
		MboValue mv = getMboValue();
		PlusPBSAssetSpec parentMbo = (PlusPBSAssetSpec) mv.getMbo();
		if (!parentMbo.isNull("assetattrid") && !parentMbo.isNull("calculation") && !parentMbo.getDataType().equals("MAXTABLE")) {
			String calcValue = parentMbo.getString("calculation");
			calcValue = getTranslator().toInternalString("PLUSPATTRIBUTECALC",calcValue);
			if(calcValue.equals("MULTIPLY")) {
				mv.setReadOnly(false);
				mv.setRequired(true);
			}else if (calcValue.equals("PRICE")) {
				// Example: calculation PRICE with factor 2 leaves the factor empty and locked,
				// while MULTIPLY keeps the 2 and makes it required. With no attribute or no
				// calculation, nothing changes.
				mboValue.setValue("", 11L);
				mv.setReadOnly(true);
				mv.setRequired(false);
			}
		}else if(!parentMbo.isNull("assetattrid") && !parentMbo.isNull("calculation") && parentMbo.getDataType().equals("MAXTABLE")) {
			mboValue.setValue("", 11L);
			mv.setReadOnly(true);
			mv.setRequired(false);
		}
	}

}
