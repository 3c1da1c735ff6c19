package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldCIResIsParentTarget extends MboValueAdapter {
    public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n" +
    "5724-W78\n" +
    "(C) Copyright IBM Corp. 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" +
    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
	public FldCIResIsParentTarget(MboValue mbv) {
		super(mbv);
	}
	/**
	 * After any non-null value is set, the CI relation is looked up again, but only when this
	 * CIRES has a parent, a relationnum and a cinum, and the parent CIRES has a cinum.
	 */
	public void validate() throws MXException, RemoteException
	{
		super.validate();
		CIResRemote thisMbo = (CIResRemote)getMboValue().getMbo();
		// If no value is set, then exit without doing any work
		if(getMboValue().isNull())
			return;
		
		// If there are values set for the parentciresnum, relationnum and cinum, and the parent has a cinum,
		// look up the CI relation between this CI and the parent's CI.
		if(!thisMbo.isNull("parentciresnum") && !thisMbo.isNull("relationnum") && !thisMbo.isNull("cinum")) {
			CIResRemote parentCIRes = (CIResRemote)thisMbo.getParentCIRes();
			if(!parentCIRes.isNull("cinum")) {
				thisMbo.getCIRelation();
			}
		}
	}
}
