/*
 * Remote interface for SDAService, declaring nothing beyond AppServiceRemote.
 */
package com.ibm.ism.srmapp.app.srm;

import psdi.server.AppServiceRemote;

public interface SDAServiceRemote extends AppServiceRemote {

}
