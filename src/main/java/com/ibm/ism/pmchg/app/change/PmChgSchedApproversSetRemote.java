/*
 * Remote interface for the scheduled approver set; it adds nothing to MboSetRemote.
 */
package com.ibm.ism.pmchg.app.change;

import psdi.mbo.MboSetRemote;

public interface PmChgSchedApproversSetRemote extends MboSetRemote {

}
