/*
 * Remote type of the baseline set, adding no methods.
 */
package com.ibm.ism.cci.app.ccibaseline;

import psdi.mbo.MboSetRemote;

public interface CCIBaselineSetRemote extends MboSetRemote
{
}
