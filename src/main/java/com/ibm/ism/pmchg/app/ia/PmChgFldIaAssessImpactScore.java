/*
 * Field action on an assessment's impact value. It asks the owning change record to recompute its
 * maximum assessed impact. Nothing happens when the assessment has no owner or the owner is not a
 * PmChgWOChangeRemote.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.pmchg.app.change.PmChgWOChangeRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmChgFldIaAssessImpactScore extends MboValueAdapter {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n5725-E24\n(C)Copyright Northwind Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.\n\n";
    private static final Class<PmChgFldIaAssessImpactScore> CLASS = PmChgFldIaAssessImpactScore.class;

    public PmChgFldIaAssessImpactScore(MboValue mbv)
    {
        super(mbv);
    }

    @Override
    public void action() throws MXException, RemoteException {
        final String METHOD = "action";
        super.action();
        MboValue impact = getMboValue();
        Mbo assessmentMbo = impact.getMbo();
        MboRemote parentChange = assessmentMbo.getOwner();

        PmChgLogHelper.debugNote(CLASS, METHOD, "parentChange: " + parentChange );
        if ( parentChange != null )
        {
            if ( parentChange instanceof PmChgWOChangeRemote )
            {
                PmChgWOChangeRemote change = (PmChgWOChangeRemote)parentChange;
                // Runs on every action, with no check against the previous value, so the owner
                // recomputes each time the field changes.
                change.calculateMaximumAssessedImpact();
            }
        }
    }
}
