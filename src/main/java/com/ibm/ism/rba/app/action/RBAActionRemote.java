/*
 * Remote interface of the action object, adding no members to ActionRemote.
 */
package com.ibm.ism.rba.app.action;

import psdi.common.action.ActionRemote;

public interface RBAActionRemote extends ActionRemote {
}
