package com.ibm.ism.pmchg.app.workorder;

import psdi.mbo.MboRemote;

/**
 * Remote interface of the work order progress history record.
 *
 */

public interface PmChgWOProgressRemote extends MboRemote {

 
}
