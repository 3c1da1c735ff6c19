package com.ibm.ism.pmsc.webclient.beans.tmpl;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class PmScSSNewCartTemplateBean extends PmScNewCartTemplateBean {

	Class<PmScSSNewCartTemplateBean> CLASSNAME = PmScSSNewCartTemplateBean.class;

	private final ScLogger log = ScLogger
			.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	@Override
	public void initialize() throws MXException, RemoteException {

		final String METHOD = "initialize";
		log.debugEntry(CLASSNAME, "initialize");
		// insert a new template on the page
		super.initialize();
		// find the most recently changed draft cart requested by this user
		final UserInfo userInfo = getMXSession().getUserInfo();
		SqlFormat sqlFrmt = new SqlFormat(getMbo(),
				"changedate = ( select max(changedate) from pmsccr where "
						+ "status in "
						+ "(select value from synonymdomain "
						+ "where domainid='PMSCCRSTATUS' and maxvalue='DRAFT') and "
						+ "requestedby = :1)");
		sqlFrmt.setObject(1, "PMSCCR", "requestedby", userInfo.getUserName());
		final MboSetRemote crSet = getMbo().getMboSet(
				"$PmScGetCRForClosingAction", "PMSCCR", sqlFrmt.format());
		// Without such a cart, the template keeps the link that super.initialize() gave it. If two
		// carts share the latest change date, the first one is used.
		final PmScCRRemote cr = (PmScCRRemote) crSet.getMbo(0);
		if (cr != null) {
			final String pmsccrnum = cr.getString("PMSCCRNUM");
			cart = cr;
			// update the template link to the shopping cart
			final MboRemote template = getMbo();
			template.setValue("PMSCCRNUM", pmsccrnum, MboConstants.NOACCESSCHECK
					| MboConstants.NOVALIDATION_AND_NOACTION);
		}
		fireStructureChangedEvent();
		log.debugExit(CLASSNAME, "initialize");
	}
}
