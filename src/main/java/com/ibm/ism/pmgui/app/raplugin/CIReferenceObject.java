/*
 * Wraps a CI record for resource constraint plugins; outage attribute reads come from a matching
 * related record of the task, and all other reads come from the CI itself. The matching record is
 * looked up on the first outage read and then kept.
 */
package com.ibm.ism.pmgui.app.raplugin;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Encapsulates an impacted CI or a target CI.
 *
 */
public final class CIReferenceObject extends ReferenceObject
{
	public static final String IBM_COPYRIGHT = "\n\n"
		+ "Licensed Materials - Property of IBM\n"
		+ "5725-E24\n" + "(C)Copyright IBM Corporation 2007, 2012.\n"
		+ "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = CIReferenceObject.class;
	
	private static final long serialVersionUID = -4558788156996009801L;
	/**
	 * Matching row from the task's PMCHGIMPACTED or ALLCI set; null until the first outage read.
	 */
	private MboRemote ciReferenceMbo = null;
	private MboRemote taskMbo = null;
	/**
	 * True for an impacted CI and false for a target CI; it picks the relationship and the outage
	 * attribute name.
	 */
	private boolean impact = false;
	
	/**
	 * Constructor. Sets the mbo reference.
	 * @param ciMbo
	 * @param taskMbo
	 * @param impact
	 * @throws RemoteException
	 * @throws MXException
	 */
	CIReferenceObject(MboRemote ciMbo, MboRemote taskMbo, boolean impact)
		throws RemoteException, MXException
	{
		super(ciMbo);
		this.taskMbo = taskMbo;
		this.impact = impact;
	}
	
	/**
	 * Find the CI reference mbo in the PMCHGIMPACTED or ALLCI mbo sets of the task.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void establishCiReference()
	throws MXException, RemoteException
	{
		SqlFormat formatter = new SqlFormat(taskMbo, "cinum = :1");
		MboSetRemote relatedCISet = null;
		if(impact)
		{
			relatedCISet = taskMbo.getMboSet("PMCHGIMPACTED");
			// CINUM is read through the parent class, so it comes from the wrapped CI and skips
			// this class's outage mapping.
			formatter.setObject(1, "PMCHGIMPACTED", "CINUM", super.getStringAttribute("CINUM"));
		}
		else
		{
			relatedCISet = taskMbo.getMboSet("ALLCI");
			formatter.setObject(1, "MULTIASSETLOCCI", "CINUM", super.getStringAttribute("CINUM"));
		}
		relatedCISet.reset();
		relatedCISet.setWhere(formatter.format());
		ciReferenceMbo = relatedCISet.getMbo(0);
	}
	

	
	public String getStringAttribute(String attributeName)
		throws RemoteException, MXException
	{
		String result = null;
		
		String attrName = attributeName;
		
		// Either name, in any case, maps to OUTAGE for an impacted CI or to PMCHGOUTAGE for a
		// target CI; for example, "outage" on a target CI reads PMCHGOUTAGE.
		if("PMCHGOUTAGE".equalsIgnoreCase(attrName) || "OUTAGE".equalsIgnoreCase(attrName))
		{
			attrName = "PMCHGOUTAGE";
			if(impact)
			{
				attrName = "OUTAGE";
			}
			if(ciReferenceMbo == null)
			{
				establishCiReference();
			}
			result = ciReferenceMbo.getString(attrName);
		}
		else
		{
			result = super.getStringAttribute(attrName);
		}
		return result;	
		
	}
	
	public Hashtable<String, String> getClassificationAttributes()
	throws MXException, RemoteException
	{
		// Classification attributes come through the CISPECCLASS relationship.
		return getClassificationAttributes("CISPECCLASS");
	}

}
