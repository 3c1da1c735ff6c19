/*
 * Schedule error whose constructor hands the work order to the inherited loadInfo, and whose
 * getMessageName returns NoEstDurationSetOnTask or NoEstDurationSetOnActivity.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class NoEstDurScheduleError 
    extends ScheduleError
{
    /**
     * Copyright notice
     */
    public final static String COPYRIGHT = "\n\n" +
            "Licensed Materials - Property of Acme Holdings\n" +
            "5725-E24\n" +
            "(C)Copyright Acme Holdings 2007, 2012.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.\n\n";
    
    /**
     * Class name for logging purposes
     */
    private static final Class CLASS = NoEstDurScheduleError.class;   

    public NoEstDurScheduleError(MboRemote woMbo)
        throws MXException, RemoteException
    {
        loadInfo(woMbo);
    }
    
    /**
     * The choice rests on the inherited isTask flag alone; noArgs does not change the name
     * returned.
     */
    @Override
    public String  getMessageName(boolean noArgs)
    {
        String name;
        if (isTask)
        {
            name = "NoEstDurationSetOnTask"; 
        }
        else
        {
            name = "NoEstDurationSetOnActivity"; 
        }
        return name;
    }
}
