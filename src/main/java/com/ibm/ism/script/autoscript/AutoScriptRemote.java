package com.ibm.ism.script.autoscript;

import psdi.mbo.MboRemote;

/**
 * Remote interface of an automation script record (AUTOSCRIPT).
 */
public interface AutoScriptRemote extends MboRemote
{
}
