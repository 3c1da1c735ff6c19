/*
 * Remote interface for SRMSPCondition; it adds nothing to its base interface.
 */
package com.ibm.ism.pmsc.scsp.security;

import psdi.plusp.app.pluspsecgr.PlusPConditionRemote;

public interface SRMSPConditionRemote extends PlusPConditionRemote {

}
