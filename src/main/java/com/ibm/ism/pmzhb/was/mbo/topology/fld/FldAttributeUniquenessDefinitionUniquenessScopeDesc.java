/*
 * Field class for a uniqueness definition's scope description that fills in the value when the
 * field is initialised. For a definition already saved, the description of the first record in the
 * scope synonym-domain relation is written into UNIQUENESS_SCOPE_DESC; new definitions and an
 * empty relation leave it as it is. The scope field's action repeats the same lookup, so the
 * description follows later scope changes.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAttributeUniquenessDefinitionUniquenessScopeDesc extends MAXTableDomain {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = FldAttributeUniquenessDefinitionUniquenessScopeDesc.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * Constructor
	 * @param mbv
	 * @throws RemoteException
	 * @throws MXException
	 */
	public FldAttributeUniquenessDefinitionUniquenessScopeDesc(final MboValue mbv) throws RemoteException, MXException {
		super(mbv);
	}

	@Override
	public void initValue() throws MXException, RemoteException {
		// Only set the description on MBOs that are not in the process of being added
		final MboValue mbv = getMboValue();
		final MboRemote mbo = mbv.getMbo();
		// Definitions still being added are skipped here, matching the rule in the scope field.
		if (!mbo.toBeAdded()) {
			final MboSetRemote syndomainSet = mbo.getMboSet(WASMBO.R_PMZHBWATUD.UNIQUENESS_SCOPE_SYNDOMAIN.toString());
			if(!syndomainSet.isEmpty()) {
				final String desc = syndomainSet.getMbo(0).getString("DESCRIPTION");
				mbo.setValue(WASMBO.A_PMZHBWATUD.UNIQUENESS_SCOPE_DESC.toString(), desc, 11L);
			}			
		}
	}

}
