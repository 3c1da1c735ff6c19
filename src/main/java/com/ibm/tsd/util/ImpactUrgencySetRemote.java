/*
 * Remote interface for the ImpactUrgency set, adding nothing to MboSetRemote.
 */
package com.ibm.tsd.util;

import psdi.mbo.MboSetRemote;

public interface ImpactUrgencySetRemote extends MboSetRemote {

}
