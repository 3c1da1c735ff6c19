/*
 * Remote interface for the PmScComplexItemSet set of complex item rows.
 */
package com.ibm.ism.pmsc.custommbo;

import psdi.mbo.MboSetRemote;

public interface PmScComplexItemSetRemote extends MboSetRemote
{

}
