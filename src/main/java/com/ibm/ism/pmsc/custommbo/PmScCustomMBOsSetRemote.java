/*
 * Remote interface for the set that builds PmScCustomMBOs rows.
 */
package com.ibm.ism.pmsc.custommbo;

import psdi.mbo.MboSetRemote;

public interface PmScCustomMBOsSetRemote extends MboSetRemote
{	
	
}
