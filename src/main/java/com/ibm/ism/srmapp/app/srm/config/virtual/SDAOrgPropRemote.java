/*
 * Remote interface for SDAOrgProp, adding nothing to NonPersistentMboRemote.
 */
package com.ibm.ism.srmapp.app.srm.config.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface SDAOrgPropRemote extends NonPersistentMboRemote
{
	
}
