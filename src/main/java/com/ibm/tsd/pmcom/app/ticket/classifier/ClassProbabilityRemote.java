/*
 * Remote interface for ClassProbability records, adding nothing to the non-persistent contract.
 */
package com.ibm.tsd.pmcom.app.ticket.classifier;

import psdi.mbo.NonPersistentMboRemote;

public interface ClassProbabilityRemote extends NonPersistentMboRemote {

}
