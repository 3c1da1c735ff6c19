/*
 * Remote interface for a rule record, with no members beyond MboRemote.
 */
package com.ibm.ism.pmchg.app.ia;

public interface PmChgIaRuleRemote extends psdi.mbo.MboRemote
{

}
