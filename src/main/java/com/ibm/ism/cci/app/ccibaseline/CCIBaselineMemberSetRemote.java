/*
 * Remote type of the baseline member set, adding no methods.
 */
package com.ibm.ism.cci.app.ccibaseline;

import psdi.mbo.MboSetRemote;

public interface CCIBaselineMemberSetRemote extends MboSetRemote
{
}
