/*
 * Remote marker interface extending MboRemote without adding any methods.
 */
package com.ibm.tsd.favorite;

import psdi.mbo.MboRemote;

public interface SRMFavoriteRemote extends MboRemote {

}
