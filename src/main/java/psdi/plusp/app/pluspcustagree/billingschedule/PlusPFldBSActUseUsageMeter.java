/*
 * Lookup domain for a billing schedule usage meter. Values are checked against PLUSPUSAGEMETER
 * within the record's org, and choosing one copies org, meter and unit of measure back to the
 * record.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldBSActUseUsageMeter extends MAXTableDomain {
	
	private PlusPFldBSUtil bsUtil;

	public PlusPFldBSActUseUsageMeter(MboValue mbv) {
		super(mbv);
		setRelationship("PLUSPUSAGEMETER", "orgid=:orgid and usagemeter=:usagemeter");
		setLookupKeyMapInOrder(new String[] {"orgid", "usagemeter", "unitofmeasure"}, new String[] {"orgid", "usagemeter", "unitofmeasure"});

		setListCriteria("orgid=:orgid");	
		bsUtil = new PlusPFldBSUtil();
	}

	@Override
	public void init() throws MXException, RemoteException {
			super.init();
			bsUtil.checkAccess(getMboValue());
		}

	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		// A changed meter re-runs validation of both range bounds, so they are checked against the
		// new choice.
		if (getMboValue().isModified()) {
			getMboValue("rangefrom").validate();
			getMboValue("rangeto").validate();
		}
	}
}
