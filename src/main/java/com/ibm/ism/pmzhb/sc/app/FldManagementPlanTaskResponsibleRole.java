/*
 * Restricts a task's responsible-role field to roles of the person-group type. The constructor
 * relates the field's value to MAXROLE and filters the lookup list by the role type's external
 * value for PERSONGROUP. A chosen role's MAXROLE is then mapped back into the RESPONSIBLE_ROLE
 * attribute.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.mbo.Translate;
import psdi.util.MXException;

public class FldManagementPlanTaskResponsibleRole extends MAXTableDomain {


	final static String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" 
			+ "5724-W78\n" 
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" 
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
			

	/**
	 * Class logger-name
	 */
	private final static Class CLASS = FldManagementPlanTaskResponsibleRole.class;
	private final static String LOGGER = "maximo.application.pmzhb";
	
	public FldManagementPlanTaskResponsibleRole(MboValue mbv) throws MXException, RemoteException {
		super(mbv);
		// set relationship
		String thisAttrName = getMboValue().getAttributeName();
		setRelationship("MAXROLE", "MAXROLE = :" + thisAttrName);
		
		// set lookup filter
		Translate translator = getTranslator();		
		// The internal value PERSONGROUP is translated to the external value defined for this
		// record, which is what the TYPE filter compares against.
		String extRoleType = translator.toExternalDefaultValue("roletype", "PERSONGROUP", mbv.getMbo());
		setListCriteria("TYPE = '" + extRoleType + "'");
		
		// return target value to source attribute
		String[] targetKeys = { SCMBO.A_PMZHBSMPLT.RESPONSIBLE_ROLE
				.toString() };
		String[] sourceKeys = { "MAXROLE" };
		setLookupKeyMapInOrder(targetKeys, sourceKeys);
	}
}
