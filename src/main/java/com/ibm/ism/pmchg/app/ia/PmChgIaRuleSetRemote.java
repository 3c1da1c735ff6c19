package com.ibm.ism.pmchg.app.ia;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface for the impact assessment rule set. It declares no methods.
 *
 */
public interface PmChgIaRuleSetRemote extends MboSetRemote {

}
