/*
 * Backs the software distribution dialogs, and every handler follows the same path: it reads the
 * main distribution record from the application bean and the row picked in this bean's set. It
 * then copies a key from that row onto the main record, closes the dialog with a dialogcancel
 * event and refreshes a table. addsourceci and selectrecord share one body and set SOFTWARECI.
 * execute instead adds one child row per selected target. getMboSetRemote narrows the list only
 * when the bean's set is an OMP set.
 */
package com.ibm.ism.pmrel.webclient.beans.swdist;

import com.ibm.ism.pmrel.app.swdist.PmRelSwDistConstants;
import com.ibm.ism.pmrel.app.swdist.PmRelSwDistMboRemote;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.iface.app.omp.OmpSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmRelSwDistAppBean extends MultiselectDataBean implements MboConstants, PmRelSwDistConstants {
    /**
     * Passed as the class key to every PmRelLogHelper call in this bean.
     */
    private static final Class CLASS = PmRelSwDistAppBean.class;
    
    /**
     * Logs entry and then runs the inherited initialization; this bean sets up no state of its
     * own.
     */
    @Override
    protected void initialize() throws MXException, RemoteException {
        final String METHOD = "initialize";
        PmRelLogHelper.debugEntry(CLASS, METHOD, "");
        super.initialize();        
    }
    
    /**
     * add source ci for software distribution
     * @return next event
    */
    public int addsourceci ( ) throws MXException, RemoteException
    {
        final String METHOD = "addsourceci";
        PmRelLogHelper.debugEntry(CLASS, METHOD, "");
        MboRemote swdstmbo = app.getAppBean().getMbo();
        PmRelLogHelper.debugNote(CLASS, METHOD, "appBean.getMBO-->"+swdstmbo.getName());
        // This bean's current row is the CI the user picked in the dialog; when there is none,
        // nothing is changed and the error at the end is thrown.
        MboRemote sourceci = this.getMbo();
        if ( sourceci != null)
        {
            PmRelLogHelper.debugNote(CLASS, METHOD, "getMBO-->"+sourceci.getName());

            PmRelSwDistMboRemote swdst = (PmRelSwDistMboRemote)swdstmbo;
            // The picked CI's CINUM becomes the distribution's SOFTWARECI.
            swdst.setValue("SOFTWARECI", sourceci.getString("CINUM"));
            
            // The value is set before the dialogcancel event is sent to the current page, and
            // refreshTable then redraws the main table with the new SOFTWARECI.
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel",app.getCurrentPageId(),null,clientSession));
            app.getAppBean().refreshTable();
            return EVENT_HANDLED;
        }
        // Reached only when no row is current, raising the pmrelrel/selectsourceci message.
        throw new MXApplicationException("pmrelrel","selectsourceci");
    }
    
    /**
     * Overrides the inherited selectrecord handler with the same steps as addsourceci, so picking
     * a row sets SOFTWARECI directly; a change to one of the two belongs in the other as well.
     */
    @Override
    public int selectrecord() throws MXException, RemoteException
    {
        final String METHOD = "addsourceci";
        PmRelLogHelper.debugEntry(CLASS, METHOD, "");
        
        MboRemote swdstmbo = app.getAppBean().getMbo();
        PmRelLogHelper.debugNote(CLASS, METHOD, "appBean.getMBO-->"+swdstmbo.getName());
        
        MboRemote sourceci = this.getMbo();
        if ( sourceci != null)
        {
            PmRelLogHelper.debugNote(CLASS, METHOD, "getMBO-->"+sourceci.getName());

            PmRelSwDistMboRemote swdst = (PmRelSwDistMboRemote)swdstmbo;
            swdst.setValue("SOFTWARECI", sourceci.getString("CINUM"));
            
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel",app.getCurrentPageId(),null,clientSession));
            app.getAppBean().refreshTable();
            return EVENT_HANDLED;
        }
        throw new MXApplicationException("pmrelrel","selectsourceci");
    }
    /**
     * add target ci for software distribution
     * @return next event
    */
    public int execute( MboSetRemote mboset)
            throws MXException, RemoteException {

        final String METHOD = "addtargetci";
        PmRelLogHelper.debugEntry(CLASS, METHOD, "");

        // The selection comes from the set passed in, not from this bean, while the parent is
        // still the application bean's current record.
        MboRemote swdstcirelmbo = app.getAppBean().getMbo();
        PmRelLogHelper.debugNote(CLASS, METHOD, "appBean.getMBO-->"
                + swdstcirelmbo.getName());
        
        MboSetRemote swdstCiSet = swdstcirelmbo.getMboSet("PMRELSWDSTCIREL");
        
        Vector targets = mboset.getSelection();
        // A null or empty selection throws before any child row is added, so a failure here leaves
        // PMRELSWDSTCIREL unchanged.
        if (targets == null || targets.size() == 0) {
            throw new MXApplicationException("pmrelrel", "selecttargetci");
        }
        PmRelLogHelper.debugNote(CLASS, METHOD, "target Count-->" + targets.size());
        
        //For each selected row, add a new target CI record to the software distribution
        for (int i = 0; i < targets.size(); i++) {
            MboRemote targetmbo = (MboRemote) targets.elementAt(i);
            // Example: with 3 rows selected, 3 new PMRELSWDSTCIREL rows are added, each with its
            // own TARGETCI and all with the same parent keys.
            MboRemote swdstCiMbo = swdstCiSet.add();

            swdstCiMbo.setValue("TARGETCI", targetmbo.getString("CINUM"));
            // The flag 11L is passed with these set calls and NOACCESSCHECK with the copied keys
            // below, so the field rules differ from a plain setValue.
            swdstCiMbo.setValue("NOTIFYCIOWNER", "0", 11L);
            // The three parent keys are copied with NOACCESSCHECK so that each new row carries the
            // parent's TASKWONUM, TASKWOSITEID and PMRELSWDSTID.
            swdstCiMbo.setValue("TASKWONUM",swdstcirelmbo.getString("TASKWONUM"),MboConstants.NOACCESSCHECK);
            swdstCiMbo.setValue("TASKWOSITEID",swdstcirelmbo.getString("TASKWOSITEID"),MboConstants.NOACCESSCHECK);
            swdstCiMbo.setValue("PMRELSWDSTID", swdstcirelmbo.getString("PMRELSWDSTID"),MboConstants.NOACCESSCHECK);
         
        }
        WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
        // The table refreshed here is the work_multiassetlocci_table data bean, not the
        // application bean's table.
        app.getDataBean("work_multiassetlocci_table").refreshTable();
        // Flags the parent as modified after the child rows are added.
        swdstcirelmbo.setModified(true);
        
        return EVENT_HANDLED;
    }
    
    public int changeStatus( )
            throws MXException, RemoteException {
        final String METHOD = "changeStatus";
        PmRelLogHelper.debugEntry(CLASS, METHOD, "");

        MboRemote swdstmbo = app.getAppBean().getMbo();
        PmRelLogHelper.debugNote(CLASS, METHOD, "appBean.getMBO-->"
                + swdstmbo.getName());
        PmRelSwDistMboRemote swdst = (PmRelSwDistMboRemote)swdstmbo;
        // CHG_DISTSTATUS holds the state chosen in the dialog; DISTSTATUS is written only after
        // this check passes.
        String selectedState = swdst.getString("CHG_DISTSTATUS");
        PmRelLogHelper.debugNote(CLASS, METHOD, "SelectedState-->" + selectedState+"<--");
        //A target state must be selected before the status can change
        if (selectedState == null || selectedState.equals(""))
        {
            // A null or empty choice leaves DISTSTATUS untouched and raises pmrelrel/selectstatus.
            throw new MXApplicationException("pmrelrel", "selectstatus");
        }
        swdst.setValue("DISTSTATUS", swdst.getString("CHG_DISTSTATUS"));
        
        WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
        app.getAppBean().refreshTable();
        PmRelLogHelper.debugExit(CLASS, METHOD, "");
        return EVENT_HANDLED;
    }

    /**
     * Copies two fields from the picked service request: its TICKETID into PMCOMSRID and its CLASS
     * into PMCOMSRCLASS. With no row current, it raises selectpmcomsr.
     */
    public int selectcomsr ( ) throws MXException, RemoteException
    {
        final String METHOD = "selectcomsr";
        PmRelLogHelper.debugEntry(CLASS, METHOD, "");
        MboRemote swdstmbo = app.getAppBean().getMbo();
        PmRelLogHelper.debugNote(CLASS, METHOD, "appBean.getMBO-->"+swdstmbo.getName());
        MboRemote pmcomsr = this.getMbo();
        if ( pmcomsr != null)
        {
            PmRelLogHelper.debugNote(CLASS, METHOD, "getMBO-->"+pmcomsr.getName());

            PmRelSwDistMboRemote swdst = (PmRelSwDistMboRemote)swdstmbo;
            
            swdst.setValue("PMCOMSRID", pmcomsr.getString("TICKETID"));
            swdst.setValue("PMCOMSRCLASS", pmcomsr.getString("CLASS"));
            
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel",app.getCurrentPageId(),null,clientSession));
            app.getAppBean().refreshTable();
            return EVENT_HANDLED;
        }
        throw new MXApplicationException("pmrelrel","selectpmcomsr");
        
    }
    
    /**
     * Copies the picked OMP's OMPID onto the distribution; with no row current, it raises
     * selectomp.
     */
    public int selectomp ( ) throws MXException, RemoteException
    {
        final String METHOD = "selectomp";
        PmRelLogHelper.debugEntry(CLASS, METHOD, "");
        MboRemote swdstmbo = app.getAppBean().getMbo();
        PmRelLogHelper.debugNote(CLASS, METHOD, "appBean.getMBO-->"+swdstmbo.getName());
        MboRemote omp = this.getMbo();
        if ( omp != null)
        {
            PmRelLogHelper.debugNote(CLASS, METHOD, "getMBO-->"+omp.getName());

            PmRelSwDistMboRemote swdst = (PmRelSwDistMboRemote)swdstmbo;
            swdst.setValue("OMPID", omp.getString("OMPID"));
            WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel",app.getCurrentPageId(),null,clientSession));
            app.getAppBean().refreshTable();
            return EVENT_HANDLED;
        }
        throw new MXApplicationException("pmrelrel","selectomp");
    }
    
    /**
     * Limits the OMP list to OMPs that are referenced in ompimrln.
     */
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboSetRemote ompset = super.getMboSetRemote();
        // The where clause is applied only when the inherited set is an OmpSetRemote; every other
        // set this bean serves is returned unchanged.
        if (ompset instanceof OmpSetRemote)
        {
            String whereomp = " omp.OMPGUID in (select OMPGUID from ompimrln)";
            
            ompset.setWhere(whereomp);
        }
        return ompset;
    }
  
}
