/*
 * Remote handle for the question set; adds nothing to MboSetRemote.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboSetRemote;

public interface QuestionSetRemote extends MboSetRemote {
}
