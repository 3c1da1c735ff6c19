/*
 * Remote interface for RichText; adds nothing to NonPersistentMboRemote.
 */
package com.ibm.tsd.pmsol.app;

import psdi.mbo.NonPersistentMboRemote;

public interface RichTextRemote
	extends NonPersistentMboRemote 
{

}
