/*
 * Remote interface that CIRCapacityViewSet implements, adding no methods.
 */
package com.ibm.ism.cir.app.cireservation.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface CIRCapacityViewSetRemote extends NonPersistentMboSetRemote {
}
