/*
 * Sets the unit price field's read-only state from the agreement status through
 * PlusPFldBSUtil.checkAccess. Each change revalidates the owner's rangepricing and unitprice
 * values.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldBSUnitPrice extends MboValueAdapter {

	protected PlusPFldBSUtil bsUtil = new PlusPFldBSUtil();
	
	public PlusPFldBSUnitPrice(MboValue mbv) {
		super(mbv);
	}

	@Override
	public void init() throws MXException, RemoteException {
		super.init();
		bsUtil.checkAccess(getMboValue());
	}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		bsUtil.validateAssetRangeAndPrice(getMboValue());
	}
}
