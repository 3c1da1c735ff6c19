/*
 * Restricts a commodity-group field to top-level service commodities whose service type is PROVIDE
 * or BOTH, and links it to COMMODITIES rows by commodity code. A row picked from the lookup writes
 * its commodity back into commoditygroup. Validation first lets the inherited table-domain check
 * confirm that a matching row exists. It then blanks the record's commodity field, so a commodity
 * chosen under the previous group cannot stay behind.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Domain class for field ServiceDefinitionAndInstance's 'commoditygroup' This
 * field defines the sub list for the extended attribute for commodity
 * 
 */
public class FldServiceDefinitionAndInstanceCommodityGrp extends
		MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldServiceDefinitionAndInstanceCommodityGrp.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Constructor
	 * 
	 * @param mboValue
	 * @throws RemoteException
	 * @throws MXException
	 */
	public FldServiceDefinitionAndInstanceCommodityGrp(MboValue mboValue)
			throws MXException, RemoteException {
		super(mboValue);
		final String METHOD = "FldServiceDefinitionAndInstanceCommodityGrp";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The inherited validation looks up COMMODITIES where commodity equals this record's
		// commoditygroup, and raises the message set below when no row matches.
		setRelationship("COMMODITIES", "commodity = :commoditygroup");
		String crit = getSetupListCriteria();
		setListCriteria(crit);
		setLookupKeyMapInOrder(new String[] { "commoditygroup" },
				new String[] { "commodity" });
		setErrorMessage("commodity", "invalidgroup");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	@Override
	public void validate() throws MXException, RemoteException {
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// The inherited check runs first, so an unknown group throws before the existing commodity
		// is cleared.
		super.validate();
		// 11 = no access check, no validation, no action
		getMboValue().getMbo().setValueNull("commodity", 11L);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	private String getSetupListCriteria() throws  MXException, RemoteException  {
		final String METHOD="getSetupListCriteria";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        // toExternalList returns the external synonym values already quoted and comma-separated,
        // so joining the two lists with a comma builds one IN list. Only top-level rows (parent is
        // null) are offered.
        String crit = "parent is null and servicetype in (" + getTranslator().toExternalList("SERVICETYPE", "PROVIDE") +
		"," +
		getTranslator().toExternalList("SERVICETYPE", "BOTH") + ")";
		
        // :YES is the platform's bind for its yes value, so only rows flagged as services qualify.
        crit += " and isservice = :YES";

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return crit;
	}

}
