/*
 * Remote interface for the configuration set, declaring nothing beyond MboSetRemote.
 */
package com.ibm.ism.srmapp.app.srm.config;

import psdi.mbo.MboSetRemote;

public interface SDAConfigSetRemote extends MboSetRemote {

}
