/*
 * Remote set interface that adds no members to MboSetRemote.
 */
package com.ibm.ism.cci.app.ccideletedactualci;

import psdi.mbo.MboSetRemote;

@SuppressWarnings("serial")
public interface CCIDeletedActualCISetRemote extends MboSetRemote {

}
