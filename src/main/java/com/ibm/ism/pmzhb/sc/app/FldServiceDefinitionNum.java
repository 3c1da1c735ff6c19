/*
 * Guards the number of a service definition. The number is editable only on a new record, must not
 * be empty, and must not match any stored definition with the same revision. The constructor also
 * maps the record's own object onto itself by its unique id column. validate counts matches
 * through a separate set opened with the user's info, and it reports both the empty case and the
 * duplicate case with the same message key.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Domain class for field ServiceDefinition's 'NUM' we validate that the
 * number is specified and unique within the same revision. Once the object
 * was saved, the field is displayed as read-only.
 */
public class FldServiceDefinitionNum extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldServiceDefinitionNum.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Constructor
	 * 
	 * @param mboValue
	 * @throws RemoteException
	 * @throws MXException
	 */
	public FldServiceDefinitionNum(MboValue mboValue) throws RemoteException,MXException {
		super(mboValue);
		// Any record that is not about to be inserted gets a read-only number.
		if (!mboValue.getMbo().toBeAdded())
			mboValue.setReadOnly(true);
		String targetMboName = mboValue.getMbo().getName();
		String idAttributeName = mboValue.getMbo().getUniqueIDName();
		// Source and target are the same object and the same unique id column, so a picked row's
		// id maps straight back onto that column.
		setKeyMap(targetMboName, new String[] { idAttributeName}, new String[] { idAttributeName });

	}

	@Override
	public void validate() throws MXException, RemoteException {
		final String METHOD = "validate";
		MboValue mbv = getMboValue();
		ServiceDefinitionMbo newSd = (ServiceDefinitionMbo) mbv.getMbo();

		// check for specified number
		String name = mbv.getString();
		// An empty number raises the same unique-number message that is used for duplicates below.
		if (StringUtil.isEmpty(name)) {
		throw new PmZhbApplicationException(
					"ctjzh",
					"CTJZH0039E_DEF_UNIQUE_NUM");
		}

		// check if same (not id)
		UserInfo user = mbv.getMbo().getUserInfo();
		Integer revision = newSd.getInt(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString());
		MboSetRemote serviceDefintionSet = MboHelper.getMboSetFromMXServer(
				SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), user);
		
		// For example, the number SD'1 at revision 0 gives <attribute> = 'SD''1' AND
		// DEFINITIONREVISION = 0. The doubled quote keeps the value inside the literal.
		String whereClause = mbv.getAttributeName() +" = " + "'"
				+ mbv.getString().replace("'", "''") + "' "
						+"AND "+"DEFINITIONREVISION"+" = "+revision.toString();
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Where clause:"+whereClause);
		
		serviceDefintionSet.setWhere(whereClause);

		int count = serviceDefintionSet.count();
		serviceDefintionSet.close();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "service definition count with same num:"+count);
		if (count > 0) {
			throw new PmZhbApplicationException(
					"ctjzh",
					"CTJZH0039E_DEF_UNIQUE_NUM");
		}

	}

}
