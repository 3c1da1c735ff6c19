/*
 * Class-structure field for DSL records that adds nothing to the common class-structure field and
 * only passes the value to it.
 */
package com.ibm.ism.pmrel.app.dsl;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldCommonClassStructureid;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmRelDslFldClassStructid extends FldCommonClassStructureid {

	public PmRelDslFldClassStructid(MboValue mbv) throws MXException, RemoteException
	{
		super( mbv);
	}
}
