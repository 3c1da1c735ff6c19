/*
 * Remote interface that CIRCapacityView implements, adding no methods.
 */
package com.ibm.ism.cir.app.cireservation.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface CIRCapacityViewRemote extends NonPersistentMboRemote {
}
