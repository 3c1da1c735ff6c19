/*
 * Remote set interface that adds no members to CIRelationSetRemote.
 */
package com.ibm.ism.cci.app.ci;

import psdi.app.ci.CIRelationSetRemote;

@SuppressWarnings("serial")
public interface CCICIRelationSetRemote extends CIRelationSetRemote {

}
