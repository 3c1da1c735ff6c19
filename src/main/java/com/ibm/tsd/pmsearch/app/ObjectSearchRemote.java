/*
 * Remote interface for ObjectSearch records, adding nothing to its parent.
 */
package com.ibm.tsd.pmsearch.app;

import psdi.mbo.NonPersistentMboRemote;

public interface ObjectSearchRemote extends NonPersistentMboRemote {
}
