/*
 * Remote interface that CIRFindCapacitySet implements, adding no methods.
 */
package com.ibm.ism.cir.app.cireservation.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface CIRFindCapacitySetRemote extends NonPersistentMboSetRemote {
}
