/*
 * Remote interface for SDAConfigLog, declaring no methods of its own.
 */
package com.ibm.ism.srmapp.app.srm.config;

import psdi.mbo.MboRemote;

public interface SDAConfigLogRemote extends MboRemote {

	
}
