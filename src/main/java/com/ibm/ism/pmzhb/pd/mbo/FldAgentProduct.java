package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Custom field class for choosing agent products from the AgentProducts table.
 * 
 * @see psdi.mbo.MAXTableDomain
 */
public class FldAgentProduct extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldAgentProduct.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public FldAgentProduct(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		final String METHOD = "FldAgentProduct";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		String thisAttrName = getMboValue().getAttributeName();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "attrname = "
				+ thisAttrName);
		// Products keyed DSGROUP or SYSPLEX are kept out of the lookup list.
		String whereClause = PDMBO.A_PMZHBPATD.PRODUCTKEY.toString()
				+ " not in ('DSGROUP', 'SYSPLEX' ) ";

		setRelationship(PDMBO.PMZHBPATD.PMZHBPATD.toString(), "");
		setListCriteria(whereClause);
		// On an agent type the lookup writes back to the agent type PRODUCT field; on any other
		// owner it writes to the PMZHBPLAI PRODUCT field.
		MboRemote mbo = mbv.getMbo();
		String targetKey;
		if (mbo instanceof AgentTypeMboRemote) {
			targetKey = PDMBO.A_PMZHBPMAT.PRODUCT.toString();
		} else {
			targetKey = PDMBO.A_PMZHBPLAI.PRODUCT.toString();
		}

		String[] sourceKeys = { PDMBO.A_PMZHBPATD.PRODUCT.toString() };
		String[] targetKeys = { targetKey };
		// The two arrays are matched by position, so they must stay the same length and order.
		setLookupKeyMapInOrder(targetKeys, sourceKeys);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		final String METHOD = "getList";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return super.getList();
	}

	/**
	 * Copies product, product key, OS agent key and both deploy flags from the chosen row. The
	 * target names come from the agent type attributes whatever the owner is.
	 */
	@Override
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		final String METHOD = "setValueFromLookup";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		MboRemote thisMbo = this.getMboValue().getMbo();
		thisMbo.setValue(PDMBO.A_PMZHBPMAT.PRODUCT.toString(), sourceMbo
				.getString(PDMBO.A_PMZHBPATD.PRODUCT.toString()));
		thisMbo.setValue(PDMBO.A_PMZHBPMAT.PRODUCTKEY.toString(), sourceMbo
				.getString(PDMBO.A_PMZHBPATD.PRODUCTKEY.toString()));
		thisMbo.setValue(PDMBO.A_PMZHBPMAT.OSAGENTKEY.toString(), sourceMbo
				.getString(PDMBO.A_PMZHBPATD.OSAGENTKEY.toString()));
		thisMbo.setValue(PDMBO.A_PMZHBPMAT.DEPLOYOSAGT.toString(), sourceMbo
				.getBoolean(PDMBO.A_PMZHBPATD.DEPLOYOSAGT.toString()));
		thisMbo.setValue(PDMBO.A_PMZHBPMAT.DEPLOYAGT.toString(), sourceMbo
				.getBoolean(PDMBO.A_PMZHBPATD.DEPLOYAGT.toString()));

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	/**
	 * The default setValue(...) method stores the entered value in the field on
	 * the mbo.
	 * 
	 * @see psdi.mbo.MboValueAdapter#action()
	 * @exception psdi.util.MXException
	 *                If the specified value is not valid.
	 * @exception java.rmi.RemoteException
	 *                if there is a communication failure.
	 */
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
	}

	/**
	 * Accepts any entered value; no validation is done.
	 * 
	 * @see psdi.mbo.MboValueAdapter#validate()
	 * @exception psdi.util.MXException
	 *                If the specified value is not valid.
	 * @exception java.rmi.RemoteException
	 *                if there is a communication failure.
	 */
	@Override
	public void validate() throws MXException, RemoteException {

		// Any entered value is accepted, including one not in the lookup list.
		return;
	}

}
