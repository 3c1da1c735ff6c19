/*
 * Derives a unit price and a companion boolean from a billing-schedule asset's price ranges, both
 * when the field loads and on validate. One static method serves both fields and chooses its
 * output by attribute name: UNITPRICE gets a price string, and any other attribute gets a boolean.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldBSAssetRangePricing extends MboValueAdapter {
	public PlusPFldBSAssetRangePricing(MboValue mv) {
		super(mv);
	}
	
	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		validateRangeAndPrice(this.getMboValue());
	}

	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		validateRangeAndPrice(this.getMboValue());
	}
	
	public static void validateRangeAndPrice(MboValue mboValue) throws MXException, RemoteException {
		Mbo parentMbo = mboValue.getMbo();
		String mboAttribute = mboValue.getName();
		// Check that the asset record has a classification
		if(!parentMbo.isNull("classstructureid")) {
			//Fetch the related child records
			MboSetRemote childSet = parentMbo.getMboSet("PLUSPBSASSETRANGE");
			int childSetSize = childSet.count();

			// With no classification or no range rows, the price is empty and the boolean false.
			// One row with both bounds empty is an open range, so its unit price is copied and
			// false is set. One bounded row, or two or more rows such as 0-10 and 11-50, give an
			// empty price and true.
			if(childSetSize == 0) {
				if(mboAttribute.equals("UNITPRICE")) {
					mboValue.setValue("", 11L);
				}else {
					mboValue.setValue(false, 11L);
				}
			}else if(childSetSize == 1) {
				MboRemote child = childSet.getMbo(0);
				if(child.isNull("rangefrom") && child.isNull("rangeto")) {
					// if range from and range to are null, the price should be set.
					if(mboAttribute.equals("UNITPRICE")) {
						mboValue.setValue(child.getString("unitprice"), 11L);
					}else {
						mboValue.setValue(false, 11L);
					}
				}else {
					if(mboAttribute.equals("UNITPRICE")) {
						mboValue.setValue("", 11L);
					}else {
						mboValue.setValue(true, 11L);
					}
				}
			}else if(childSetSize > 1) {
				if(mboAttribute.equals("UNITPRICE")) {
					mboValue.setValue("", 11L);
				}else {
					mboValue.setValue(true, 11L);
				}
			}
		}else {
			if(mboAttribute.equals("UNITPRICE")) {
				mboValue.setValue("", 11L);
			}else {
				mboValue.setValue(false, 11L);
			}
		}
	}
}
