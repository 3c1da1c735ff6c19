package com.ibm.tsd.pmcom.app.ticket.classifier;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote interface for ClassProbabilitySet. It adds no members to the parent.
 */
public interface ClassProbabilitySetRemote extends NonPersistentMboSetRemote {

}
