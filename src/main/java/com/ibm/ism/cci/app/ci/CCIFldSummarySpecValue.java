/*
 * Shows a CI specification's value in CCISUMSPECVALUE and writes edits back to the matching
 * specification in the owning CI's CISPECCLASS set. initValue copies the first non-null of
 * ALNVALUE, NUMVALUE and TABLEVALUE and records which column it came from and the spec's
 * ASSETATTRID. action later uses that recorded state to choose the column to write and the spec to
 * match, falling back to the attribute's datatype when no column held a value. Deleted (zombie)
 * specs are made read-only and are not written.
 */
package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class CCIFldSummarySpecValue extends MAXTableDomain {
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class<CCIFldSummarySpecValue> CLASS = CCIFldSummarySpecValue.class;

	private static String CCISUMSPECVALUE = "CCISUMSPECVALUE";

	private static String ALNVALUE = "ALNVALUE";
	private static String NUMVALUE = "NUMVALUE";
	private static String TABLEVALUE = "TABLEVALUE";
	
	/**
	 * Shared between initValue and action: both are set by initValue, and currentValueType can
	 * also be set by action's datatype fallback. If initValue has not stored an attribute id,
	 * action matches no spec, because String.equals(null) is false.
	 */
	private String currentValueType = null;
	private String currentAttributeId = null;
	
	public CCIFldSummarySpecValue(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	public void initValue() throws MXException, RemoteException
	{
		final String METHOD = "initValue";
		if (PmCciLogHelper.isDebugEnabled())
		{
			PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		}
		
		// Pull in available specification value from different value types (only one will have value)
		MboRemote mbo = getMboValue().getMbo();
		if (mbo != null)
		{
			// If the spec has been deleted, set field read only and leave it alone
			if (mbo.isZombie())
			{
				// Marks only this value read-only; no value is loaded for a deleted spec.
				getMboValue().setReadOnly(true);
			}
			else
			{
				currentAttributeId = mbo.getString("ASSETATTRID");
				if (!mbo.isNull(ALNVALUE))
				{
					currentValueType = ALNVALUE;
					String alnValue = mbo.getString(ALNVALUE);
					getMboValue().setValue(alnValue, 11L);
				}
				else if (!mbo.isNull(NUMVALUE))
				{
					currentValueType = NUMVALUE;
					String numValue = mbo.getString(NUMVALUE);
					getMboValue().setValue(numValue, 11L);
				}
				else if (!mbo.isNull(TABLEVALUE))
				{
					currentValueType = TABLEVALUE;
					String tableValue = mbo.getString(TABLEVALUE);
					getMboValue().setValue(tableValue, 11L);
				}
			}
		}
		
		if (PmCciLogHelper.isDebugEnabled())
		{
			PmCciLogHelper.debugExit(CLASS, METHOD, "");
		}
	}

	/**
	 * Left empty so a typed summary value skips the table-domain check; the value is applied in
	 * action instead.
	 */
	public void validate() throws MXException, RemoteException
	{
		// Null out validation of attribute - see action below
	}
	
	public void action() throws MXException, RemoteException
	{
		final String METHOD = "action";
		if (PmCciLogHelper.isDebugEnabled())
		{
			PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		}
		String summaryValue = getMboValue().getString();
		MboRemote mbo = getMboValue().getMbo();
		// If the CI specification has been deleted, do not execute code below
		if (mbo == null || mbo.isZombie() || !mbo.isModified(CCISUMSPECVALUE)) 
		{
			return;
		}
		
		MboRemote owner = getMboValue().getMbo().getOwner();
		if (owner != null && owner instanceof CCICIRemote)
		{
			if (currentValueType == null)
			{
				MboRemote ciSpecMbo = getMboValue().getMbo();
				MboSetRemote assetAttrSet = ciSpecMbo.getMboSet("ASSETATTRIBUTE");
				MboRemote assetAttrMbo = assetAttrSet.getMbo(0);
				// toInternalString maps the attribute's stored datatype to its internal value;
				// only ALN, NUMERIC and TABLE are handled, and any other datatype returns without
				// writing.
				String dataType = (String)getTranslator().toInternalString("DATATYPE", assetAttrMbo.getString("datatype"), assetAttrMbo);
			
				if ("ALN".equals(dataType))
				{
					currentValueType = ALNVALUE;
				}
				else if ("NUMERIC".equals(dataType))
				{
					currentValueType = NUMVALUE;
				}
				else if ("TABLE".equals(dataType))
				{
					currentValueType = TABLEVALUE;
				}
				else
				{
					return;
				}
			}
			// Walks the owner's CISPECCLASS specs for the one whose ASSETATTRID equals the id
			// recorded in initValue.
			MboSetRemote ciSpecSet = owner.getMboSet("CISPECCLASS");
			MboSetEnumeration mse = new MboSetEnumeration(ciSpecSet);
			while (mse.hasMoreElements())
			{
				MboRemote ciSpec = mse.nextMbo();
				String attributeId = ciSpec.getString("ASSETATTRID");
				
				if (attributeId.equals(currentAttributeId))
				{
					// Read before the spec is written so the change check below compares the old
					// summary text with the new one; for example, '4' to '8' marks the spec
					// modified, while '4' to '4' does not.
					String previousValue = getMboValue().getPreviousValue().asString();
					if (currentValueType.equals(ALNVALUE))
					{
						// These setValue calls pass no access flags, unlike the 11L writes in
						// initValue.
						ciSpec.setValue(ALNVALUE, summaryValue);
					}
					else if (currentValueType.equals(NUMVALUE))
					{
						ciSpec.setValue(NUMVALUE, summaryValue);
					}
					else if (currentValueType.equals(TABLEVALUE))
					{
						ciSpec.setValue(TABLEVALUE, summaryValue);
					}
					// Flag as modified only when the value actually changed
					if (!previousValue.equals(summaryValue))
					{
						ciSpec.setModified(true);
					}
					// Matching spec found and attempt made to set value, break out of loop
					break;
				}
			}
		}
		
		if (PmCciLogHelper.isDebugEnabled())
		{
			PmCciLogHelper.debugExit(CLASS, METHOD, "");
		}
	}
}
