/*
 * Remote interface for the owner history set, adding nothing to the base.
 */
package com.ibm.tsd.app.ticket;

import psdi.app.ticket.OwnerHistorySetRemote;

@SuppressWarnings("rawtypes")
public interface PmOwnerHistorySetRemote extends OwnerHistorySetRemote {

}
