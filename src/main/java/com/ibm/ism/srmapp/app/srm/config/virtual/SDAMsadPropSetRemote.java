package com.ibm.ism.srmapp.app.srm.config.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote interface for SDAMsadPropSet; adds nothing beyond the non-persistent set base.
 */
public interface SDAMsadPropSetRemote extends NonPersistentMboSetRemote
{

}
