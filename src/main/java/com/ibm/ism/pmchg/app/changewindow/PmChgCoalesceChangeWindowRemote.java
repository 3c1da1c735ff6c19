/*
 * Remote view of a merged change window record, declaring nothing beyond MboRemote.
 */
package com.ibm.ism.pmchg.app.changewindow;

import psdi.mbo.MboRemote;

public interface PmChgCoalesceChangeWindowRemote extends MboRemote {

}
