/*
 * Remote interface for a set of related external records.
 */
package com.ibm.ism.pmcom;

import psdi.mbo.MboSetRemote;

public interface PmComRelatedExternalSetRemote extends MboSetRemote {

}
