package com.ibm.ism.pmzhb.webclient.beans;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.resource.RARMboRemote;
import com.ibm.ism.pmzhb.was.mbo.resource.RequirementsSpecMbo;
import com.ibm.ism.pmzhb.was.mbo.resource.RequirementsSpecMboRemote;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.virtual.SearchAttributeRemote;
import psdi.app.assetcatalog.virtual.SearchAttributeSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.beans.assetcat.SearchAttributeBean;
import psdi.webclient.beans.assetcat.SelectValueAttributeBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Search attribute bean that pre-fills its filter rows from the first requirement of a RAR and
 * limits results to the RAR's collection and to CIs that are not decommissioned.
 */
public class PmZhbRARSearchAttributeBean extends SearchAttributeBean implements
		WASMBO {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	private static final Class PmZhbRARSearchAttributeBean = PmZhbRARSearchAttributeBean.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	@Override
	public void initialize() throws MXException, RemoteException {
		super.initialize();

		MboRemote mainMbo = getOriginatingDataBean().getMbo();
		MboRemote rarMbo;
		// The originating record is either the RAR itself or a record whose first RAR relation
		// entry is used.
		if (mainMbo instanceof RARMboRemote) {
			rarMbo = mainMbo;
		} else {
			rarMbo = mainMbo.getMboSet(WASMBO.R_PMZHBWCIAR.RAR.toString()).getMbo(0);
		}

		// Loop through requirements, finding the first requirement
		// (i.e. lowest displaysequence)
		MboSetRemote rreqs = rarMbo.getMboSet(WASMBO.R_PMZHBWRAR.REQUIREMENTS.toString());
		MboRemote rreqMbo = null;
		int count = rreqs.count();
		int lowestNum = Integer.MAX_VALUE;
		// The entry with the lowest display sequence wins; on a tie the earlier one is kept. With
		// no requirements rreqMbo stays null and no filter rows are added.
		for (int i = 0; i < count; i++) {
			MboRemote currMbo = rreqs.getMbo(i);
			int displayNum = currMbo.getInt(WASMBO.A_PMZHBWRREQ.DISPLAYSEQUENCE.toString());
			if (displayNum < lowestNum) {
				lowestNum = displayNum;
				rreqMbo = currMbo;
			}
		}

		if (rreqMbo == null) {
			return;
		}

		// Find requirement spec mbos of first requirement and fill out filter
		// attribute bean from requirement values
		// get a set of PMZHBWRREQSPEC mbos
		MboSetRemote requirements = rreqMbo.getMboSet(WASMBO.R_PMZHBWRREQ.PMZHBWRREQSPEC.toString());
		// get filter attribute mboset
		SearchAttributeSetRemote searchAttrSet = (SearchAttributeSetRemote) this.getMboSet();

		// for each spec mbo- add corresponding filter attr mbo to filter
		// mboset.
		SearchAttributeRemote dstMbo;
		int size = requirements.count();
		for (int i = 0; i < size; i++) {
			RequirementsSpecMboRemote srcMbo = (RequirementsSpecMboRemote) requirements.getMbo(i);
			String alnValue = srcMbo.getString(WASMBO.A_PMZHBWRREQSPEC.ALNVALUE.toString());
			String NUMVALUE = srcMbo.getString(WASMBO.A_PMZHBWRREQSPEC.NUMVALUE.toString());
			// A spec is copied only when it has a value; an ALN value takes priority over a
			// numeric one.
			if (!StringUtil.isEmpty(NUMVALUE) || !StringUtil.isEmpty(alnValue)) {
				dstMbo = (SearchAttributeRemote) searchAttrSet.add();

				// Required fields in searchattr mbo
				dstMbo.setValue(WASMBO.A_PMZHBWTFLT.ASSETATTRID.toString(), srcMbo
						.getString(WASMBO.A_PMZHBWRREQSPEC.ASSETATTRID.toString()));

				// Data type is taken from the spec's asset attribute
				String dataType = srcMbo.getMboSet(WASMBO.R_PMZHBWRREQSPEC.ASSETATTRIBUTE.toString())
						.getMbo(0).getString("DATATYPE");
				dstMbo.setValue(WASMBO.A_PMZHBWTFLT.DATATYPE.toString(), dataType);
				if (!StringUtil.isEmpty(alnValue)) {
					dstMbo.setValue(WASMBO.A_PMZHBWTFLT.SPECVALUE.toString(),
							RequirementsSpecMbo.getSearchString(alnValue, srcMbo));
				} else if (!StringUtil.isEmpty(NUMVALUE)) {
					dstMbo.setValue(WASMBO.A_PMZHBWTFLT.SPECVALUE.toString(),
							RequirementsSpecMbo.getSearchString(NUMVALUE, srcMbo));
				}
			}
		}
	}

	@Override
	public void setSelectValueAttrBean(DataBean selectBean) throws MXException, RemoteException {
		super.setSelectValueAttrBean(selectBean);
		((SelectValueAttributeBean) selectBean).attributeSearch();
	}

	// Appends the collection and decommissioned-status conditions to the
	// where clause
	@Override
	public String attributeSearch(MboSetRemote searchResultSet) throws MXException, RemoteException {

		String where = super.attributeSearch(searchResultSet);

		MboRemote mainMbo = getOriginatingDataBean().getMbo();
		MboRemote ciarMbo;
		if (mainMbo instanceof RARMboRemote) {
			// For a RAR the first CIAR entry supplies the collection number.
			ciarMbo = mainMbo.getMboSet(WASMBO.R_PMZHBWRAR.CIARS.toString()).getMbo(0);
		} else {
			ciarMbo = mainMbo;
		}
		String collectionNum = ciarMbo == null ? ""
				: ciarMbo.getString(WASMBO.A_PMZHBWCIAR.COLLECTIONNUM.toString());

		if (!StringUtil.isEmpty(collectionNum)) {
			// The collection number is bound through SqlFormat instead of being concatenated into
			// the where clause.
			SqlFormat sqf1 = new SqlFormat(getMXSession().getUserInfo(), "collectionnum=:1");
			sqf1.setObject(1, WASMBO.PMZHBWCIAR.PMZHBWCIAR.toString(),
					WASMBO.A_PMZHBWCIAR.COLLECTIONNUM.toString(), collectionNum);

			String condition = sqf1.format();
			where += " and cinum in (select cinum from collectdetails where " + condition + " ) ";

		}
		where += " and status not in (select value from synonymdomain where domainid='CISTATUS' and maxvalue ='DECOMMISSIONED') ";
		return where;
	}

	// Instantly delete and remove the row of the current event
	public int instantdelete() throws MXException {
		WebClientEvent event = clientSession.getCurrentEvent();
		try {
			int row = getRowIndexFromEvent(event);
			this.deleteAndRemove(row);
		} catch (RemoteException e) {
			handleRemoteException(e);
		}
		// Always returns 1, even after a remote exception has been handled.
		return 1;
	}
}
