/*
 * Filters a single input MBO by comparing one named attribute against an expected string, table
 * value or number. A match returns the input in a one-element array and a mismatch returns an
 * empty array, so the next step sees either the node or nothing. execute first looks for a
 * specification set named after the MBO plus "SPEC". If that set has a row whose ASSETATTRID
 * equals the property name, that row's ALNVALUE, TABLEVALUE or NUMVALUE is compared; otherwise the
 * attribute is read directly from the input. The constructors set at most one expected value, and
 * the first non-null one, checked in the order string, table value, number, decides the
 * comparison. validate accepts the property if it is either a spec attribute or an MBO attribute.
 */
package com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.DomainNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.TopologyNodeActionStatement;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnresolvableRelationshipException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Action that keeps the input MBO only if a property or specification
 * attribute of it has the expected value; otherwise an empty result
 * is returned.
 */
class NodeFilterStatement implements TopologyNodeActionStatement {

	/**
	 * Header to Signature
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Systems\n" + "5724-W78\n"
			+ "(C) Copyright Acme Systems 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Acme Systems.";

	/**
	 * Initialize logger
	 */
	private static final Class CLASS = NodeFilterStatement.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * A property name or specification attribute to be checked
	 */
	private String nameOfProperty2Check;
	
	/**
	 * Check that this property name has this value, if a name of 
	 * a string property is given.
	 */
	private String stringToEnsure;

    /**
	 * Check that this property name has this value, if a name of 
	 * a table value property is given.
	 */
	private String tableValueToEnsure;

	/**
	 * Check that this property name has this value, if a name of 
	 * a number property is given.
	 */
	private Long numberToEnsure;

	/**
	 * 
	 * @param nameOfProperty2Check
	 * @param stringToEnsure
	 * @param isTableValue   If true, stringToEnsure is checked as table value
	 */
	NodeFilterStatement(
			String nameOfProperty2Check, 
			String stringToEnsure,
			boolean isTableValue) {
		final String METHOD = "NodeFilterStatement(String nameOfProperty2Check, String stringToEnsure, boolean isTableValue)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		this.nameOfProperty2Check = nameOfProperty2Check;
		// One argument is routed into exactly one of two fields. For example, ("X", "A", true)
		// sets tableValueToEnsure to "A" and leaves stringToEnsure null, so a spec row is compared
		// on TABLEVALUE.
		this.stringToEnsure = isTableValue ? null : stringToEnsure;
		this.tableValueToEnsure = isTableValue ? stringToEnsure : null;

		// Cleared so that the string or table value alone decides the comparison.
		this.numberToEnsure = null;
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
	

	/**
	 * 
	 * @param nameOfProperty2Check
	 * @param numberToEnsure
	 */
	NodeFilterStatement(
			String nameOfProperty2Check, 
			Long numberToEnsure) {
		final String METHOD = "NodeFilterStatement(String nameOfProperty2Check, Long numberToEnsure)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		this.nameOfProperty2Check = nameOfProperty2Check;

		// Both string fields are cleared so that the number branch is the one taken in both filter
		// methods.
		this.stringToEnsure = null;
		this.tableValueToEnsure = null;
		this.numberToEnsure = numberToEnsure;
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

	
	public MboRemote[] execute(MboRemote input) throws DomainNotFoundException,
			UnresolvableRelationshipException, UnknownPropertyException {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		// Starts empty so that a failure inside getName still yields an UnknownPropertyException
		// with a non-null type name.
		String typeName = "";
		try {
			String mboName = input.getName();
			typeName = mboName;
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Name of MBO: " + mboName);
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Unique ID of MBO: " + input.getUniqueIDValue());
			//check for spec attribute
			MboSetRemote specSet = input.getMboSet(mboName+"SPEC");
			// With no spec rows at all, only the MBO's own attributes can match.
			if (specSet == null || specSet.count() == 0) {
				//not a spec attribute
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return filterMBOProperty(input);
			}
			// The spec row is located by its ASSETATTRID column, matched against the property
			// name.
			String[] integrationKey = {"ASSETATTRID"};
			String[] integrationValue = {nameOfProperty2Check};
			// Used only for the log line below; if no expected value is set it logs "null".
			String valueStr = null;
			if (stringToEnsure != null) {
				valueStr = stringToEnsure;
			} 
			else
			if (tableValueToEnsure != null) {
				valueStr = tableValueToEnsure;
			} 
			else
			if (numberToEnsure != null) {
				valueStr = numberToEnsure.toString();
			}
				
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Filtering for property: " + nameOfProperty2Check + " == " + valueStr);
			MboRemote spec = specSet.findByIntegrationKey(integrationKey, integrationValue);
			// The property is not among this node's spec attributes, so the code falls back to the
			// MBO's own attribute of that name.
			if (spec == null) {
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return filterMBOProperty(input);
			}
			else {
				//attribute has been found
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return filterSpecProperty(input, spec);
			}					
		} catch (RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			// Remote and MX failures are reported as an unknown property on this MBO type, with
			// the cause kept.
			throw new UnknownPropertyException(this.nameOfProperty2Check, typeName, e);
		} catch (MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new UnknownPropertyException(this.nameOfProperty2Check, typeName, e);
		}
	}

	/**
	 * Filters the input by one of its own MBO properties.
	 */
	private MboRemote[] filterMBOProperty(MboRemote input) throws MXException, RemoteException {
		final String METHOD = "filterMBOProperty";
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "It is NOT a spec attribute.");

		// String comparisons are case-insensitive, and a null attribute value never matches.
		if (stringToEnsure != null) {
			String stringResult = input.getString(nameOfProperty2Check);
			if (stringResult != null && stringResult.equalsIgnoreCase(stringToEnsure)) {
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return new MboRemote[] { input };
			}

		} 
		else 
			if (tableValueToEnsure != null) {
				String stringResult = input.getString(nameOfProperty2Check);
				if (stringResult != null && stringResult.equalsIgnoreCase(tableValueToEnsure)) {
					LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
					return new MboRemote[] { input };
				}
		} 
		else 
			if (numberToEnsure != null) {
			long longResult = input.getLong(nameOfProperty2Check);
			// Compared numerically through compareTo. For example, numberToEnsure 5 matches an
			// attribute value of 5 because compareTo returns 0.
			if (numberToEnsure.compareTo(Long.valueOf(longResult)) == 0) {
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return new MboRemote[] { input };
			}
		} 

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		// Also reached when no expected value was set, so such a filter drops every input.
		return new MboRemote[] {};
	}

	/**
	 * Filters the input by the value of the given specification attribute.
	 */
	private MboRemote[] filterSpecProperty(MboRemote input, MboRemote spec) throws MXException, RemoteException{
		final String METHOD = "filterMBOProperty";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "It is a spec attribute.");
		if (stringToEnsure != null) {
			// The value is taken from the spec row's ALNVALUE column, not from the input MBO
			// itself.
			String stringResult = spec.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());
			if (stringResult != null && stringResult.equalsIgnoreCase(stringToEnsure)) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "input matches filter matches");
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return new MboRemote[] { input };
			}

		} 
		else 
			if (tableValueToEnsure != null) {
				// Table values are read from the spec row's TABLEVALUE column and compared
				// case-insensitively.
				String stringResult = spec.getString(WASMBO.A_PMZHBWTNSPEC.TABLEVALUE.toString());
				if (stringResult != null && stringResult.equalsIgnoreCase(tableValueToEnsure)) {
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "input matches filter matches");
					LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
					return new MboRemote[] { input };
				}
		} 
		else 
			if (numberToEnsure != null) {
			// Numbers are read from the spec row's NUMVALUE column.
			long longResult = spec.getLong(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString());
			if (numberToEnsure.compareTo(Long.valueOf(longResult)) == 0) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "input matches filter matches");
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return new MboRemote[] { input };
			}
		} 
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "input does NOT match the filter");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		// The input is dropped by returning an empty array rather than by throwing, so filtering
		// out a node is not an error.
		return new MboRemote[] {};
	}

	public ValidationContext validate(ValidationContext validationContext)
			throws DomainNotFoundException,
			UnresolvableRelationshipException, UnknownPropertyException {
		final String METHOD = "validate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		try {
			// Spec attributes are checked first; the MBO attribute check runs only when the
			// property is not a spec attribute.
			boolean isSpecAttribute = ValidationHelper.isSpecAttribute(validationContext, nameOfProperty2Check);
			if (!isSpecAttribute) {
				boolean isMBOAttribute = ValidationHelper.isMBOProperty(validationContext, nameOfProperty2Check);
				if (!isMBOAttribute) {
					// The error carries the context's classstructure id as the type.
					throw new UnknownPropertyException(this.nameOfProperty2Check, validationContext.getContextClassstructureId());
				}
			}
		} catch (RemoteException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			// No type is known on a remote failure, so null is passed.
			throw new UnknownPropertyException(this.nameOfProperty2Check, null, e);
		} catch (MXException e) {
			LogHelper.logException(LOGGER, CLASS, METHOD, e);
			throw new UnknownPropertyException(this.nameOfProperty2Check, null, e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		// A filter does not move to another node, so the context is returned unchanged.
		return validationContext;
	}

}
