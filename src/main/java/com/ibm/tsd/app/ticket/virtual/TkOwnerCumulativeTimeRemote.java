package com.ibm.tsd.app.ticket.virtual;

import psdi.mbo.NonPersistentMboRemote;

/**
 * Interface to be implemented by an MBO that needs to calculate the times 
 * associated to the ownership of a ticket.
 *
 */
public interface TkOwnerCumulativeTimeRemote extends NonPersistentMboRemote {
}
