/*
 * Field class for a uniqueness definition's scope that keeps dependent records in step when the
 * scope changes. On action, the entered value is translated to its internal PMZHBWATUSC value. A
 * scope of NONE deletes every uniqueness resolution rule, while any other scope adds one rule if
 * none exist. For definitions already saved, the scope description is then refreshed from the
 * first record of the scope synonym-domain relation.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.AttributeUniquenessDefinitionMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAttributeUniquenessDefinitionUniquenessScope extends MAXTableDomain {
	
	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldAttributeUniquenessDefinitionUniquenessScope.class;
	private static final String LOGGER = "maximo.application.pmzhb";


	/**
	 * Constructor
	 */
	public FldAttributeUniquenessDefinitionUniquenessScope(final MboValue mbv) throws MXException, RemoteException {
		super(mbv);
	}


	/**
	 * No validation is performed for this field.
	 */
	@Override
	public void validate() throws MXException, RemoteException {
	}

	@Override
	public void action() throws MXException, RemoteException {
		final String $METHOD = "action";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		final MboRemote udef = getMboValue().getMbo();
		final String rawScope = getMboValue().getString();
		// The comparison uses the internal value, so the NONE check holds whatever external label
		// the user saw.
		final String scope = getTranslator().toInternalString("PMZHBWATUSC", rawScope);

		LogHelper.debugNote(LOGGER, CLASS, "Setting new scope "+scope+" for UniquenessDefinition with ID "+udef.getUniqueIDValue(), null);

		if (scope.equalsIgnoreCase(AttributeUniquenessDefinitionMboRemote.UniquenessScope.NONE.toString())) {
			// Get rid of any uniqueness resolution rules
			udef.getMboSet(WASMBO.R_PMZHBWATUD.UNIQUENESS_RESOLUTION_RULE.toString()).deleteAll();
		} else {
			// Make sure at least one default rule exists
			final MboSetRemote ruleSet = udef.getMboSet(WASMBO.R_PMZHBWATUD.UNIQUENESS_RESOLUTION_RULE.toString());
			// A count of zero means no rule exists yet, so adding one here guarantees at least one
			// rule under a scope other than NONE; an existing set of one or more rules is left
			// untouched.
			if (ruleSet.count() == 0) {
				LogHelper.debugNote(LOGGER, CLASS, "Creating new default rule.", null);
				ruleSet.add();				
			}
		}

		// Only set the description on definitions that are not in the process of being added
		if (!udef.toBeAdded()) {
			final MboSetRemote syndomainSet = udef.getMboSet(WASMBO.R_PMZHBWATUD.UNIQUENESS_SCOPE_SYNDOMAIN.toString());
			// An empty synonym-domain set leaves the stored description unchanged.
			if(!syndomainSet.isEmpty()) {
				final String desc = syndomainSet.getMbo(0).getString("DESCRIPTION");
				udef.setValue(WASMBO.A_PMZHBWATUD.UNIQUENESS_SCOPE_DESC.toString(), desc, 11L);
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	} 

}
