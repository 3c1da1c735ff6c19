package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXException;

/*
 * This class is for the survey rank field of the Offering Mbo. It sets
 * the sort order of the value list
 */
public class FldOfferingSurveyRank extends SynonymDomain
{

    public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

    public FldOfferingSurveyRank(MboValue mv)
    {
        super(mv);
    }

    private static final Class CLASSNAME = FldOfferingSurveyRank.class;

    private final ScLogger log = ScLogger
            .getInstance(ScLogger.Type.OFFERING_LOGGER);

    /**
     * init value implementation
     */
    public void initValue() throws MXException, RemoteException
    {
        // The parent builds the value list first; the ordering is applied to that list afterwards.
        super.initValue();

        // declare method
        final String METHOD = "initValue";

        // make a debug log entry
        log.debugEntry(CLASSNAME, METHOD);

        // get the value list
        MboSetRemote set = getList();

        // set the order by
        set.setOrderBy("maxvalue desc");

        // A reset is needed so the list is fetched again under the new order; without it the old
        // order stays.
        set.reset();

        // make a debug log exit
        log.debugExit(CLASSNAME, METHOD);
    }
}
