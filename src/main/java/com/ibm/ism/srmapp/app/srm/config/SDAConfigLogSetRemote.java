/*
 * Remote interface for the log record set, with no methods beyond MboSetRemote.
 */
package com.ibm.ism.srmapp.app.srm.config;

import psdi.mbo.MboSetRemote;

public interface SDAConfigLogSetRemote extends MboSetRemote {

}
