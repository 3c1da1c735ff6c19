/*
 * Remote interface for the service request application service, adding no methods.
 */
package com.ibm.tsd.pmsrv.app;

import psdi.server.AppServiceRemote;

public interface PmSrvReqServiceRemote extends AppServiceRemote {
}
