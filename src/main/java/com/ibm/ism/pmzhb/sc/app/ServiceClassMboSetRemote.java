package com.ibm.ism.pmzhb.sc.app;

import psdi.mbo.MboSetRemote;

/** Generated Value Object SetRemoteInterface. */
public interface ServiceClassMboSetRemote extends MboSetRemote {

}
