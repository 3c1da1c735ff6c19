/*
 * Remote interface for an offering survey set, adding no methods.
 */
package com.ibm.ism.pmsc.offering;

import psdi.mbo.MboSetRemote;

public interface OfferingSurveySetRemote extends MboSetRemote {

}
