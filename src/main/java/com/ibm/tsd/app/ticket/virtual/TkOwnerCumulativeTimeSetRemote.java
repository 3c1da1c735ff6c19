/*
 * Remote type for TkOwnerCumulativeTimeSet, adding no methods to NonPersistentMboSetRemote.
 */
package com.ibm.tsd.app.ticket.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface TkOwnerCumulativeTimeSetRemote extends NonPersistentMboSetRemote {
}
