/*
 * Remote interface for the approver set; it declares nothing beyond the base set.
 */
package com.ibm.ism.pmchg.app.change;

import psdi.mbo.MboSetRemote;

public interface PmChgOtherApproversSetRemote extends MboSetRemote {

}
