/*
 * Remote interface for the IM bot service, adding nothing beyond AppServiceRemote.
 */
package com.ibm.service.imbot;

import psdi.server.AppServiceRemote;

public interface IMBotServiceRemote extends AppServiceRemote {
}
