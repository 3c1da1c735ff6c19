/*
 * Resolves one named property of a Maximo object to a string. execute first handles the DCMID
 * marker, which is answered only for CI objects through TpmInvocationHelper. Otherwise it follows
 * the object's "<name>SPEC" relation to the spec row whose ASSETATTRID equals the property name.
 * It reads the column chosen by the attribute's data type and, for topology nodes, by the password
 * flag. Without such a row it falls back to ResolverHelper.executePlainPropertyLookup. validate
 * checks in advance that the name is a spec attribute or an MBO property of the validation
 * context. Both methods share the property name given to the constructor.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.AddressResolutionException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.LookupPropertyStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.tpm.im.TpmInvocationHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.SpecAttributeExtendedInfoMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetAttributeRemote;
import psdi.app.ci.CIRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.RelationInfo;
import psdi.util.MXException;
import psdi.util.MaxType;

/**
 * Looks up a property of a Maximo object, first in its specification table
 * and otherwise among its plain attributes.
 */
public class SpecTablePropertyLookupImpl implements LookupPropertyStatement {

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = SpecTablePropertyLookupImpl.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	/**
	 * Matched with equals, so only this exact, case-sensitive text selects the DCM ID lookup.
	 */
	private static final String DCMID = "&DCMID&";

	/**
	 * Must not be null, since both execute and validate call equals on it.
	 */
	private String addressedPropertyName;


	/**
	 * Constructor.
	 *
	 * @param addressedPropertyName
	 */
	public SpecTablePropertyLookupImpl(final String addressedPropertyName) {
		final String METHOD = "SpecTablePropertyLookupImpl";
		LogHelper.debugEntry(LOGGER, CLASS, "SpecTablePropertyLookupImpl", addressedPropertyName);


		this.addressedPropertyName = addressedPropertyName;

		LogHelper.debugExit(LOGGER, CLASS, "SpecTablePropertyLookupImpl", addressedPropertyName);
	}


	/**
	 * Executes given the MboRemote passed into select.
	 *
	 * @param object = MboRemote ( the  Maximo managed object to lookup data into).
	 * @return the value of the addressed property.
	 * @throws AddressResolutionException
	 */
	public String execute(MboRemote object) throws AddressResolutionException, UnknownPropertyException {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, "execute", "");

		String result = null;
		boolean isNumber = false;
		try {
			String mboName = object.getName();
			LogHelper.debugNote(LOGGER, CLASS, "execute", "Name of MBO: " + mboName);
			// Checked before any spec lookup, so the marker is never searched for as a spec
			// attribute.
			if (addressedPropertyName.equals(DCMID)) {
				return lookupDcmId(object);
			}

			// For example, an MBO named PMZHBWTN is searched through the relation PMZHBWTNSPEC.
			String name = mboName +"SPEC";

			// The relation is looked up first so getMboSet is only called on objects that define
			// it.
			RelationInfo info = object.getThisMboSet().getMboSetInfo().getRelationInfo(name);
			MboRemote spec = null;
			if (info != null ) {

				MboSetRemote specSet = object.getMboSet(name);

				String integrationKey[] = {"ASSETATTRID"}; // get key property names

				String integrationValue[] = {addressedPropertyName}; //get key property name value 
				
				// Finds the spec row whose ASSETATTRID column equals the addressed property name.
				spec = specSet.findByIntegrationKey(integrationKey, integrationValue);	
			}

			// With no relation or no matching row the plain attribute is read instead, and its
			// UnknownPropertyException passes straight to the caller.
			if (null == spec) {

				result = ResolverHelper.executePlainPropertyLookup(object, addressedPropertyName);
				LogHelper.debugExit(LOGGER, CLASS, "execute", "");

				return result;
			}
			// ALNVALUE is the default column, kept when the data type is not ALN, NUMERIC or
			// MAXTABLE or when reading the type fails.
			String attributeName = WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString();
			try {
			// The first ASSETATTRIBUTE row supplies the data type; any Throwable in this block is
			// printed and swallowed, leaving ALNVALUE and isNumber false.
			AssetAttributeRemote assetattribute = (AssetAttributeRemote) spec.getMboSet("ASSETATTRIBUTE").getMbo(0);
			String dataType = assetattribute.getInternalDataType();
			if (dataType.equalsIgnoreCase("ALN")) {
				attributeName = WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString();
			} else if (dataType.equalsIgnoreCase("NUMERIC")) {
				attributeName = WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString();
				isNumber = true;
				
			} else	if (dataType.equalsIgnoreCase("MAXTABLE")) {
				attributeName = WASMBO.A_PMZHBWTNSPEC.TABLEVALUE.toString();
				
			}
			} catch (Throwable t) {
				t.printStackTrace(); //yes we are eating this
			}
			
			boolean isEncrypted = false;

			// Only topology nodes are checked for passwords; the first TOPOLOGY row supplies the
			// extended attribute info.
			if (object instanceof TopologyNodeMboRemote) {
				
				MboSetRemote topologySet = object.getMboSet(WASMBO.R_PMZHBWTN.TOPOLOGY.toString());
				TopologyMboRemote topology = (TopologyMboRemote)topologySet.getMbo(0);
				SpecAttributeExtendedInfoMboRemote specInfo =
						topology.getExtendedSpecAttrInfo((TopologyNodeSpecMboRemote) spec);
				if( specInfo != null){
					isEncrypted = specInfo.getBoolean(WASMBO.A_PMZHBWSAEXI.IS_PASSWORD.toString());
					LogHelper.debugNote(LOGGER, CLASS, "execute","isEncrypted: " + isEncrypted);
					if (isEncrypted) {
						// A password attribute is read from CRYPTVALUE, replacing the column
						// chosen by data type.
						attributeName = WASMBO.A_PMZHBWTNSPEC.CRYPTVALUE.toString();

					}
				}
			}
			MaxType mt = spec.getMboValueData(attributeName).getClonedMaxType();

			
			if (isNumber) {
				long longValue = mt.asLong();
				double doubleValue = mt.asDouble();
				// Whole numbers print without a fraction: 42.0 gives long 42, equal to the double,
				// so "42"; 2.5 gives long 2, so "2.5".
				if (longValue == doubleValue) {
					result = "" + longValue;
				} else {
					result= "" + doubleValue;
				}
			} else {
				result = mt.asString();
			}

			
			
			
			// On this path an empty or null value is always returned as "", never null.
			if (result == null || result.length() == 0)
				result = "";


			if (isEncrypted) {
				LogHelper.debugNote(LOGGER, CLASS, "execute","Value of property: " + "[ENCRYPTED]");
			} else {
				LogHelper.debugNote(LOGGER, CLASS, "execute","Value of property: " + result);
			}

		} catch (RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, "execute", e);
			throw new AddressResolutionException(e);
		} catch (MXException e) {
			LogHelper.logException(LOGGER, CLASS, "execute", e);
			throw new AddressResolutionException(e);
		}

		LogHelper.debugExit(LOGGER, CLASS, "execute", "");
		return result;
	}


	/**
	 * Answers the DCMID marker only for CI objects and throws UnknownPropertyException for any
	 * other object; a new TpmInvocationHelper is created for each call.
	 */
	private String lookupDcmId(MboRemote object) throws RemoteException, MXException, UnknownPropertyException {
		final String METHOD = "loadfromdcm(CI)";
		LogHelper.debugEntry(LOGGER, CLASS, "loadfromdcm(CI)", "");
		if (! (object instanceof CIRemote)) {
			throw new UnknownPropertyException(addressedPropertyName, object.getName());
		}

		TpmInvocationHelper tpmInvocationHelper = new TpmInvocationHelper();
		String dcmId = tpmInvocationHelper.getDcmIdForCI((CIRemote) object);

		LogHelper.debugExit(LOGGER, CLASS, "loadfromdcm(CI)","dcmid = " + dcmId );
		return dcmId;
	}


	/**
	 * Checks that the addressed property is a spec attribute or an MBO property.
	 *
	 * @param context
	 * @return the given context.
	 * @throws UnknownPropertyException
	 * @see LookupPropertyStatement#validate(ValidationContext)
	 */
	public ValidationContext validate(ValidationContext context) throws UnknownPropertyException {
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, "validate", "");

		try {
			// The DCMID marker passes validation without any check, since it is resolved only at
			// execution time.
			if (!addressedPropertyName.equals(DCMID)) {
				// Spec attributes are tried first, and the MBO property check runs only when that
				// fails.
				boolean isSpecAttr = ValidationHelper.isSpecAttribute(context, addressedPropertyName); 
				if (!isSpecAttr) {
					boolean isMBOAttribute = ValidationHelper.isMBOProperty(context, addressedPropertyName); 
					if (!isMBOAttribute) {
						// The context's class structure ID is reported where other lookups give
						// the object name.
						throw new UnknownPropertyException(addressedPropertyName, context.getContextClassstructureId());
					}
				}
			}
		} catch (RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, "validate", e);
			// Backend failures are reported as an unknown property with no object or type name.
			throw new UnknownPropertyException(addressedPropertyName, null, e);
		} catch (MXException e) {
			LogHelper.logException(LOGGER, CLASS, "validate", e);
			throw new UnknownPropertyException(addressedPropertyName, null, e);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, "validate", "");
		return context;
	}
}
