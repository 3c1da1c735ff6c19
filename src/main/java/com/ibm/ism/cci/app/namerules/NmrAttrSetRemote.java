/*
 * Remote type for the attribute row set; NameRuleInfo and Nmr cast to it.
 */
package com.ibm.ism.cci.app.namerules;

import psdi.mbo.MboSetRemote;

public interface NmrAttrSetRemote extends MboSetRemote
{
}
