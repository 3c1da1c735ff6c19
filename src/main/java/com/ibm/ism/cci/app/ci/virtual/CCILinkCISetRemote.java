/*
 * Remote marker interface for CCILinkCISet; it adds nothing to NonPersistentMboSetRemote.
 */
package com.ibm.ism.cci.app.ci.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface CCILinkCISetRemote extends NonPersistentMboSetRemote
{
	
}
