/*
 * Remote interface for the service request set, adding nothing beyond SRSetRemote.
 */
package com.ibm.tsd.pmsrv.app;

import psdi.app.ticket.SRSetRemote;

public interface PmSrvReqSetRemote extends SRSetRemote {

}
