package com.ibm.ism.pmchg.app.change;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * Link record between a change work order and its owner; WONUM and site and org keys always come
 * from the owner at add time.
 */
public class PmChgWoSwImgRln extends Mbo implements PmChgWoSwImgRlnRemote
{
    private static final long serialVersionUID = 2260786424908099574L;

    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" + "5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\n" + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n" + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public PmChgWoSwImgRln(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /**
     * Adds the record and copies the work order keys from the owner.
     */
    @Override
    public void add() throws MXException, RemoteException
    {
        // The base add must run first so default values are in place before the owner keys
        // overwrite them.
        super.add();

        // populate the WONUM field from the owner
        MboRemote owner = this.getOwner();
        // 11L: access flags combination used for all owner values
        setValue("WONUM", owner.getString("WONUM"), 11L);

        // populate worksiteId, orgid fields
        setValue("WORKSITEID", owner.getString("SITEID"), 11L);
        // The owner's SITEID and ORGID are stored under WORKSITEID and WORKORGID; the column names
        // differ between owner and record.
        setValue("WORKORGID", owner.getString("ORGID"), 11L);
    }

    /*
     * WONUM and PROGRESS are not copied when this record is copied.
     * 
     * @see psdi.mbo.Mbo#skipCopyField(psdi.mbo.MboValueInfo)
     */
    @Override
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        // Names are compared without regard to case; WONUM is skipped because add fills it from
        // the new owner, and PROGRESS is skipped so a copy does not carry the source record's
        // progress.
        if (mvi.getName().equalsIgnoreCase("wonum") || (mvi.getName().equalsIgnoreCase("PROGRESS")))
        {
            return true;
        }
        else
        {
            // Every other field is copied as usual.
            return false;

        }

    }
}
