package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.app.ci.CIStatusHandler;
import psdi.util.MXException;

/**
 * CI status handler whose validate methods do nothing, acting as its own validator.
 */
public class PmCfgCIStatusHandler extends CIStatusHandler implements PmCfgCIStatusValidator
{

    private static final String COPYRIGHT="\n\nLicensed Materials - Property of Acme Software\n5725-E24\n" +
        "(C)Copyright Acme Software 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

    /**
     * Constructor, saves the Mbo.
     */
    public PmCfgCIStatusHandler(PmCfgCI ci)
    {
        super(ci);
    }

    @Override
    public void validate() throws MXException, RemoteException
    {
        // for this install, no custom validation will be applied
    }

    @Override
    public void validate(boolean isDefault) throws MXException, RemoteException
    {
        // for this install, no custom validation will be applied
    }

    @Override
    public void validate(boolean checkRFC, boolean isDefault) throws MXException, RemoteException
    {
        // for this install, no custom validation will be applied
    }

    @Override
    public void canChangeStatus(String currentStatus, String desiredStatus, long accessModifier)
        throws RemoteException,
        MXException
    {
        // Skip the check when the status change bypass bit is set
        if ( (accessModifier&0x200000L)==0 )
        {
            super.canChangeStatus(currentStatus,desiredStatus,accessModifier);
        }
    }
}
