/*
 * Validates a field's value against the templateid column of COMMTEMPLATE. Once a value is
 * accepted, it copies that template's SUBJECT and MESSAGE onto the owning record, or nulls both
 * when the field is emptied. The constructors set up the relationship and the error message, and
 * action() does the copying after the inherited action runs.
 */
package com.ibm.ism.pmzhb.notification.mbo.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * <p>The <code>FldTemplateID</code> is a Domain class for field level
 * validation of a template ID against COMMTEMPLATE.
 */
public class FldTemplateID extends MAXTableDomain
{

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";


	public FldTemplateID (MboValue mbv) throws MXException, RemoteException
	{
		this(mbv,"objectname");
		String thisAttr = getMboValue().getAttributeName();
		// The bind variable is the field's own attribute name, so a field named TEMPLATEID gives
		// the where clause templateid = :TEMPLATEID.
		setRelationship ("COMMTEMPLATE","templateid = :"+thisAttr);
		setListCriteria("1=1");
	}


	public FldTemplateID (MboValue mbv, String objectNameAttr) throws MXException, RemoteException
	{
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();

		setRelationship ("COMMTEMPLATE","templateid = :"+thisAttr);
		setListCriteria("1=1");
		setErrorMessage ("commtmplt","NotValidTemplateID");
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		MboValue mbv = getMboValue();
		if (mbv != null && mbv.getString().length() > 0)
		{
            String templateId = mbv.getString();

            // Copies SUBJECT and MESSAGE from the selected template.
            SqlFormat sqf = new SqlFormat(mbv.getMbo().getUserInfo(), "templateid=:1");
            // The id is bound through SqlFormat instead of being pasted into the clause. moveFirst
            // gives null when no row matches, and then SUBJECT and MESSAGE keep their current
            // values.
            sqf.setObject(1, "COMMTEMPLATE", "TEMPLATEID", templateId);
   	        MboRemote commTemplateMbo = mbv.getMbo().getMboSet("$COMMTEMPLATE","COMMTEMPLATE",sqf.format()).moveFirst();
   	        if (commTemplateMbo != null)
   	        {
   			    mbv.getMbo().setValue("SUBJECT", commTemplateMbo.getString("SUBJECT"));
   			    mbv.getMbo().setValue("MESSAGE", commTemplateMbo.getString("MESSAGE"));
   	        }
		}
		else
		{
			// An empty value clears both copied fields, so no text from a template chosen earlier
			// is left behind.
			mbv.getMbo().setValueNull("SUBJECT");
			mbv.getMbo().setValueNull("MESSAGE");
		}
	}
	

}
