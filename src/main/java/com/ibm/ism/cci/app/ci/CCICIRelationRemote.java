/*
 * Remote interface that adds no members to CIRelationRemote.
 */
package com.ibm.ism.cci.app.ci;

import psdi.app.ci.CIRelationRemote;

public interface CCICIRelationRemote extends CIRelationRemote {

}
