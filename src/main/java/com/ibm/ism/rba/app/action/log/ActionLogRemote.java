/*
 * Remote interface of the action log record, declaring nothing beyond MboRemote.
 */
package com.ibm.ism.rba.app.action.log;

import psdi.mbo.MboRemote;

public interface ActionLogRemote extends MboRemote {
}
