/*
 * Set class for the DSL-to-CI link records. The framework calls getMboInstance for each row it
 * loads or adds. Returning PmRelDslCiRlnMbo is what makes those rows run that class's add and init
 * logic.
 */
package com.ibm.ism.pmrel.app.dsl;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmRelDslCiRlnMboSet extends MboSet implements PmRelDslCiRlnMboSetRemote
{
	private static final long serialVersionUID = -5385019708682083190L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	protected Mbo getMboInstance( MboSet ms ) throws MXException, RemoteException
	{
		return new PmRelDslCiRlnMbo( ms );
	}

	public PmRelDslCiRlnMboSet( MboServerInterface ms ) throws RemoteException
	{
		super( ms );
	}
	 
}
