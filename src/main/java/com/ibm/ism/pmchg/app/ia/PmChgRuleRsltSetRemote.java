/*
 * The remote interface of PmChgRuleRsltSet; it adds no methods.
 */
package com.ibm.ism.pmchg.app.ia;

import psdi.mbo.MboSetRemote;

public interface PmChgRuleRsltSetRemote extends MboSetRemote {
}
