package com.ibm.tsd.pmsurvey.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote interface for object Answer.
 *
 **/
public interface AnswerRemote extends MboRemote
{
    /**
     * Passes state to READONLY on every attribute of the answer.
     */
    void enableFields(boolean state)
        throws MXException, RemoteException;

}
