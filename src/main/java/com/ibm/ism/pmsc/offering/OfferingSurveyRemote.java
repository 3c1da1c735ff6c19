/*
 * Remote interface through which clients reach OfferingSurvey rows.
 */
package com.ibm.ism.pmsc.offering;

import psdi.mbo.MboRemote;

public interface OfferingSurveyRemote extends MboRemote
{

}
