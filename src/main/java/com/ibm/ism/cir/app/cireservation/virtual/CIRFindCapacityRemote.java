/*
 * Remote interface that CIRFindCapacity implements, adding no methods.
 */
package com.ibm.ism.cir.app.cireservation.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface CIRFindCapacityRemote extends NonPersistentMboRemote {
}
