/*
 * Business object holding a value for one GUI parameter of a management plan task. init and
 * appValidate both read the first row of the PARAMETER relationship and branch on its IS_PASSWORD
 * flag. For a password, init makes the two encrypted fields editable and the clear VALUE
 * read-only, and the reverse otherwise. For a password, appValidate rejects the save when the
 * encrypted value differs from its confirmation, naming the parameter and its operation. Copy
 * support works like the topology requirement object, skipping keys, the task link, site and org.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class MgmtPlanTaskGUIParameterMbo extends Mbo 
	implements MgmtPlanTaskGUIParameterMboRemote, DuplicableMboRemote {

	/* Constants */

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Examplesoft\n5724-W78\n" +
		"(C) Copyright Examplesoft Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";
	private static final Class CLASS =
		MgmtPlanTaskGUIParameterMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2616524468203330782L;

	/* Static initializations */

	private static Set<String> skipCopyFieldNames = null;

	static {
		// Upper-case attribute names that skipCopyField excludes from copies. PMZHBSMPLTID is
		// skipped so a duplicate does not keep the source row's task link.
		skipCopyFieldNames = new HashSet<String>();
		skipCopyFieldNames.add(SCMBO.A_PMZHBSMTPM.PMZHBSMPLTID.toString());
		skipCopyFieldNames.add("SITEID");
		skipCopyFieldNames.add("ORGID");
	}

	/* Class constructor */

	public MgmtPlanTaskGUIParameterMbo(MboSet ms)
		throws RemoteException {

		super(ms);
	}

	/* Business logic */

	@Override
	public void init() throws MXException {
		final String METHOD = "init";

		LogHelper.debugEntry(LOGGER, CLASS, "init", "");
		// Framework initialisation runs before the field flags below are set.
		super.init();

		try {
			MboSetRemote operationParameterSet = 
				this.getMboSet(SCMBO.R_PMZHBSMTGP.PARAMETER.toString());

			// With no related parameter row, no flags are changed here.
			if((operationParameterSet != null) &&
					(operationParameterSet.count() > 0)) {

				MboRemote operationParameter = 
					operationParameterSet.getMbo(0);

				boolean isPassword = operationParameter.getBoolean(
					WASMBO.A_PMZHBWTNOPIF.IS_PASSWORD.toString()
				);
				
				// Make the clear text value read-only and the encrypted
				// fields editable if the parameter is flagged as a
				// password value
				if(isPassword) {
					// Exactly one way of entering the value is editable: here the encrypted pair,
					// and in the else branch the clear VALUE.
					this.setFieldFlag(
							SCMBO.A_PMZHBSMTGP.VALUE.toString(),
							MboConstants.READONLY,
							true
						);

					this.setFieldFlag(
							SCMBO.A_PMZHBSMTGP.VALUE_ENCRYPTED.toString(),
							MboConstants.READONLY,
							false	
						);
					this.setFieldFlag(
							SCMBO.
								A_PMZHBSMTGP.
									VALUE_ENCRYPTED_CONFIRMED.
									toString(),
							MboConstants.READONLY,
							false
						);
				}
				// The contrary (i.e. encrypted values read-only).
				else {
					this.setFieldFlag(
							SCMBO.A_PMZHBSMTGP.VALUE.toString(),
							MboConstants.READONLY,
							false
						);

					this.setFieldFlag(
							SCMBO.A_PMZHBSMTGP.VALUE_ENCRYPTED.toString(),
							MboConstants.READONLY,
							true	
						);
					this.setFieldFlag(
							SCMBO.
								A_PMZHBSMTGP.
									VALUE_ENCRYPTED_CONFIRMED.
									toString(),
							MboConstants.READONLY,
							true
						);
				}
			}
		} catch(RemoteException e) {
			// A remote failure is only logged. init returns normally, keeping whichever flags were
			// set before the failure.
			LogHelper.logException(LOGGER, CLASS, "init", e);
		}

		LogHelper.debugExit(LOGGER, CLASS, "init", "");
	}

	@Override
	public void appValidate() throws MXException, RemoteException {
		// The framework's own validation runs before the password check.
		super.appValidate();

		MboSetRemote operationParameterSet = 
			this.getMboSet(SCMBO.R_PMZHBSMTGP.PARAMETER.toString());

		// A missing parameter row, or one not flagged as a password, passes without the
		// confirmation check.
		if((operationParameterSet != null) &&
				(operationParameterSet.count() > 0)) {

			MboRemote operationParameter = 
				operationParameterSet.getMbo(0);

			boolean isPassword = operationParameter.getBoolean(
				WASMBO.A_PMZHBWTNOPIF.IS_PASSWORD.toString()
			);
			
			// A password value must match its confirmation
			if(isPassword) {
				String valueEncrypted = this.getString(
						SCMBO.
							A_PMZHBSMTGP.
								VALUE_ENCRYPTED.
								toString()
					);

				String valueEncryptedConfirmed = this.getString(
						SCMBO.
							A_PMZHBSMTGP.
								VALUE_ENCRYPTED_CONFIRMED.
								toString()
					);

				// The comparison is exact and case sensitive.
				if(!valueEncrypted.equals(valueEncryptedConfirmed)) {
					String parameterName = operationParameter.getString(
						WASMBO.A_PMZHBWTNOPIF.PARAMETER_NAME.toString()
					);

					// operationName stays empty when the parameter has no related operation. The
					// error is still raised, with an empty second argument.
					String operationName = "";

					MboSetRemote operationSet = 
						operationParameter.getMboSet(
								WASMBO.R_PMZHBWTNOPIF.OPERATION.toString()
							);

					if((operationSet != null) && (operationSet.count() > 0)) {
						operationName = operationSet.getMbo(0).getString(
								WASMBO.A_PMZHBWTNOP.NAME.toString()
							);
					}

					// The message arguments are, in order, the parameter name and the operation
					// name.
					throw new PmZhbApplicationException(
							"ctjzh",
							"CTJZH0059E_PASSWORD_UNCONFIRMED",
							new Object[] {
									parameterName,  
									operationName
								}
						);
				}
			}
		}
	}

	/* Copy support */

	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	public boolean skipCopyField(MboValueInfo mvi) 
		throws RemoteException, MXException {

		// True for key attributes and for names in skipCopyFieldNames, after upper-casing the
		// attribute name.
		if((skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())) 
				|| (mvi.isKey()))
			return true;

		return false;
	}

	public Vector<MboValueInfo> getMboValuesInfoVector() 
		throws RemoteException, MXException {

		// Collects every attribute descriptor into a new Vector, in metadata enumeration order.
		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();
		Enumeration<MboValueInfo> attributes = 
			getMboSetInfo().getMboValuesInfo();

		while(attributes.hasMoreElements()) {
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}

		return mboValueInfo;
	}
}
