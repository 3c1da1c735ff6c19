/*
 * Remote interface for SDAOrgPropSet; it adds nothing to NonPersistentMboSetRemote.
 */
package com.ibm.ism.srmapp.app.srm.config.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface SDAOrgPropSetRemote extends NonPersistentMboSetRemote
{

}
