/*
 * Remote interface for the owner history record, adding nothing to the base.
 */
package com.ibm.tsd.app.ticket;

import psdi.app.ticket.OwnerHistoryRemote;

@SuppressWarnings("rawtypes")
public interface PmOwnerHistoryRemote extends OwnerHistoryRemote {

}
