package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.app.ci.CI;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.mbo.StatusHandler;
import psdi.pmcfg.util.logging.PmCfgLogger;
import psdi.server.AppService;
import psdi.util.MXException;

/**
 * This class is the CI Mbo with lifecycle status handling and RFC
 * handling for status changes.
 */
public class PmCfgCI extends CI implements PmCfgCIRemote
{

    private static final String COPYRIGHT="\n\nLicensed Materials - Property of Acme Software\n5725-E24\n" +
        "(C)Copyright Acme Software 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";
    private static final long serialVersionUID=2L;
    /**
     * Attribute name read for the current status in canChangeStatus.
     */
    private static final String STATUS="status";

    /**
     * Chosen by the factory at construction; it also serves as the validator when it implements
     * that interface.
     */
    private StatusHandler statusHandler;

    private PmCfgCIStatusValidator statusValidator;

    private PmCfgLogger logger;

    /**
     * Holds the RFC that should be associated with the change.
     */
    private String rfc=null;
    /**
     * Indicates whether or not this is a change that should be counted as a status change.
     */
    private boolean changeStatus=false;

    /**
     * Set by setLinkToActualCI; once true, appValidate stops asking for an RFC check.
     */
    private boolean wasLinked=false;

    /**
     * The Primary Constructor
     * 
     * @param ms
     *        The Associated Mbo Set
     * @exception MXException
     *            The multi purpose exception for this product.
     * @exception RemoteException
     *            If there is a communications error
     */
    public PmCfgCI(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
        this.statusHandler=PmCfgCIStatusHandlerFactory.newStatusHandler(this);
        this.statusValidator=PmCfgCIStatusHandlerFactory.getStatusValidator(this.statusHandler);
        logger=new PmCfgLogger(this.getClass());
    }

    /**
     * Make the status handler protected accessible.
     */
    @Override
    protected StatusHandler getStatusHandler()
    {
        return this.statusHandler;
    }

    /**
     * Perform custom validation.
     * 
     * @throws MXException
     *         The multi purpose exception for this product.
     * @exception RemoteException
     *            If there is a communications error
     */
    public void appValidate() throws RemoteException, MXException
    {
        logger.enter("appValidate");
        String attrName="CLASSSTRUCTUREID";
        boolean useDefault=true;
        MboValue mv=this.getMboValue(attrName);
        // The class default is used only when CLASSSTRUCTUREID was changed in this transaction.
        if ( !mv.isModified() )
        {
            useDefault=false;
        }
        // The first argument is checkRFC, so linked CIs skip the RFC check.
        this.statusValidator.validate(!this.wasLinked,useDefault);
        logger.exit();
    }

    /**
     * This method does the same basic work as its parents.  But it just adds
     * an additional access point for the status change handling used in this 
     * solution.  That will be added to the normal status change operation.
     *  
     * @throws MXException
     * @throws RemoteException
     */
    public void canChangeStatus(String changeToStatus, long accessModifier) throws MXException, RemoteException
    {
        // The base check always gets 2097152 (0x200000) instead of the caller's modifier. The
        // handler call below gets the caller's value.
        super.canChangeStatus(changeToStatus,2097152L);
        this.statusHandler.canChangeStatus(this.getString(STATUS),changeToStatus,accessModifier);
    }

    /**
     * This sets the link to the actual CI and records that the CI was linked,
     * so that appValidate does not check for an RFC.
     *
     * @throws RemoteException 
     * @throws MXException 
     */
    public void setLinkToActualCI(String actcinum, long accessModifier) throws RemoteException, MXException
    {
        // Uses super.setValue, so any override of setValue in this class is bypassed.
        super.setValue("actcinum",actcinum,accessModifier);
        this.wasLinked=true;
    }

    @Override
    public boolean statusAllowsChange() throws RemoteException, MXException
    {
        boolean useDefault=true;
        MboValue mv=this.getMboValue("CLASSSTRUCTUREID");
        if ( !mv.isModified() )
        {
            useDefault=false;
        }
        boolean changeAllowed=true;
        try
        {
            // Always checks the RFC here; any validation error only reports the change as not
            // allowed instead of throwing.
            this.statusValidator.validate(true,useDefault);
        }
        catch (MXException mxe)
        {
            changeAllowed=false;
        }
        return changeAllowed&&super.statusAllowsChange();
    }

    /**
     * Handle the RFC for the CI, either from a dialog or from a parent CI.
     * @param parentCI The parent CI or null if none exists.
     * @exception MXException
     *            The multi purpose exception for this product.
     * @exception RemoteException
     *            If there is a communications error
     */
    public void handleRFC(MboRemote parentCI) throws MXException, RemoteException
    {
        logger.setIdString(this.getString("cinum"));
        logger.enter("handleRFC");
        if ( parentCI!=null )
        {
            // The parent is assumed to be a PmCfgCI; any other type causes a ClassCastException.
            String dialogRFC=((PmCfgCI)parentCI).getChangeStatusDialogRFC();
            // Nothing is copied when there is no dialog RFC or when it already equals this CI's
            // rfc, so a repeat call does nothing.
            if ( dialogRFC!=null&&!dialogRFC.equals(this.getString("rfc")) )
            {
                logger.debug("Copying RFC from parent "+parentCI.getString("cinum")+" to child CI "+this.getString("cinum"));
                this.setChangeStatusDialogRFC(dialogRFC);
                this.setRFCForChangeStatus(dialogRFC);
            }
        }
        else
        {
            String dialogRFC=this.getChangeStatusDialogRFC();
            if ( dialogRFC!=null&&!dialogRFC.equals(this.getString("rfc")) )
            {
                logger.debug("Setting RFC for CI "+this.getString("cinum")+" from dialog "+dialogRFC);
                this.setRFCForChangeStatus(dialogRFC);
            }
        }
        logger.exit();
    }

    /**
     * Saves the RFC from the change status dialog box for use in the
     * setChangeStatus.
     * 
     * @param rfc
     *        The RFC from the change status dialog box.
     */
    public void setChangeStatusDialogRFC(String rfc) throws MXException, RemoteException
    {
        logger.enter("setChangeStatusDialogRFC","rfc",rfc);
        // Held only in memory on this instance; it is never persisted.
        this.rfc=rfc;
        logger.exit();
    }

    /**
     * Returns the RFC for this change status.
     * 
     * @return The RFC associated with this change status.
     */
    public String getChangeStatusDialogRFC() throws MXException, RemoteException
    {
        logger.enter("getChangeStatusDialogRFC");
        logger.exit(rfc);
        return rfc;
    }

    /**
     * Clears the dialog RFC before saving.
     */
    @Override
    public void save() throws MXException, RemoteException
    {
        // Cleared before saving so a stale dialog RFC cannot be applied to a later change.
        this.setChangeStatusDialogRFC(null);
        super.save();
    }

    /**
     * Sets the RFC on the CI and marks the next modification as a status change.
     * 
     * @param rfc
     *        The RFC associated with the CI Status change.
     */
    public void setRFCForChangeStatus(String rfc) throws MXException, RemoteException
    {
        logger.enter("setRFCForChangeStatus","rfc",rfc);
        // Must be set before setValue, since that may trigger modify, which checks this flag.
        this.changeStatus=true;

        this.setValue("rfc",rfc);
        logger.exit();
    }

    @Override
    public void modify() throws MXException, RemoteException
    {
        logger.enter("modify");
        // A status change skips the base modify and instead stamps changedate and changeby itself,
        // only when they were not already set.
        if ( !this.changeStatus )
        {
            super.modify();
        }
        else
        {
            if ( !this.getMboValue("changedate").isModified() )
            {
                // NOACCESSCHECK is passed with these stamps.
                this.setValue("changedate",((AppService)getMboServer()).getMXServer().getDate(),MboConstants.NOACCESSCHECK);
            }
            if ( !this.getMboValue("changeby").isModified() )
            {
                this.setValue("changeby",getUserInfo().getUserName(),MboConstants.NOACCESSCHECK);
            }
            // The flag is reset so only the one modification after setRFCForChangeStatus counts as
            // a status change.
            changeStatus=false;
        }
        logger.exit();
    }
}
