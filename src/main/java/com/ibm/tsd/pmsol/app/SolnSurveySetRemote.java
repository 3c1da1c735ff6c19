package com.ibm.tsd.pmsol.app;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the rankings of solutions.
 */
public interface SolnSurveySetRemote extends MboSetRemote {
}
