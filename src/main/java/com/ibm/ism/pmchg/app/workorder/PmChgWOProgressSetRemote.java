package com.ibm.ism.pmchg.app.workorder;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of the work order progress history set.
 *
 */

public interface PmChgWOProgressSetRemote extends MboSetRemote {

}
