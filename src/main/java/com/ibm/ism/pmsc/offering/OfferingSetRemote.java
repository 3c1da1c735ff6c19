/*
 * Remote interface for offering sets that also holds object and relationship names as constants.
 * PMSCCUSTOMMBOS matches the relationship name that PmScComplexItem passes to getMboSet to reach
 * an offering's custom object rows.
 */
package com.ibm.ism.pmsc.offering;

import psdi.app.item.ItemSetRemote;

public interface OfferingSetRemote extends ItemSetRemote
{
	public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n" +"5725-E24 (C) COPYRIGHT Acme Example Ltd. 2007, 2012\n" +"The source code for this program is not published or otherwise divested\n" +"of its trade secrets, irrespective of what has been deposited with the\n" +"U.S. Copyright Office.";
	public final static String PMSCSRVDEF 			= "PMSCSRVDEF"; //$NON-NLS-1$
	public final static String SRVDEFIMG 			= "SRVDEFIMG"; //$NON-NLS-1$
	public final static String IMGLIB 				= "IMGLIB"; //$NON-NLS-1$
	public final static String ITEMSPEC 				= "ITEMSPEC"; //$NON-NLS-1$
	/**
	 * Unlike its neighbours, this constant's value differs from its name: it holds PMSCITEMSPEC.
	 */
	public final static String ITEMSPECV 				= "PMSCITEMSPEC"; //$NON-NLS-1$
	public final static String PMSCOFFDIALOG    = "PMSCOFFDIALOG";  //$NON-NLS-1$
	public final static String PMSCITEMDIALOG    = "PMSCITEMDIALOG";  //$NON-NLS-1$
	public final static String PMSCCUSTOMMBOS = "PMSCCUSTOMMBOS"; 
}
