/*
 * Remote interface for SRMSPConditionSet; it declares nothing beyond its base interface.
 */
package com.ibm.ism.pmsc.scsp.security;

import psdi.plusp.app.pluspsecgr.PlusPConditionSetRemote;

public interface SRMSPConditionSetRemote extends PlusPConditionSetRemote {

}
