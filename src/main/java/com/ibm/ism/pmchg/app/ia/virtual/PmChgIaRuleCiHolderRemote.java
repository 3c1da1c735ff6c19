/*
 * Remote interface for the rule CI holder record. It adds no methods beyond
 * NonPersistentMboRemote.
 */
package com.ibm.ism.pmchg.app.ia.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface PmChgIaRuleCiHolderRemote extends NonPersistentMboRemote {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
}
