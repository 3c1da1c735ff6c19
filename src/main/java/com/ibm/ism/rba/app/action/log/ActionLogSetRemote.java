/*
 * Remote interface of the action log set, declaring nothing beyond MboSetRemote.
 */
package com.ibm.ism.rba.app.action.log;

import psdi.mbo.MboSetRemote;

public interface ActionLogSetRemote extends MboSetRemote {
}
