/*
 * Runs a dialog that adds a child CI under the CI open in the application and links the two with a
 * new CI relation. initialize must run first: it stores the subclass's table, relation and
 * direction settings, adds a scratch CI row to the dialog's set, records the parent CINUM, and
 * seeds the scratch row's classification from the class relation. execute copies the dialog fields
 * into a new CI created under the new relation, fills both relation ends, calls the subclass hook,
 * saves the relations and refreshes the summary table. cancelDialog only discards the scratch row.
 */
package com.ibm.ism.cci.webclient.beans.ci;

import com.ibm.ism.cci.app.ci.CCICIRelation;
import com.ibm.ism.cci.app.ci.CCICIRemote;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public abstract class CCIAbstractAddCIOnCSBean extends DataBean 
	implements MboConstants, CCICIConstants {

	/***
	 * Copyright information
	 */
	public static final String IBM_COPYRIGHT =
        "\n\n" +
        "Licensed Materials - Property of Example Vendor\n" +
        "5725-E24\n" +
        "(C)Copyright Example Vendor 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
 
    private static final Class<CCIAbstractAddCIOnCSBean> CLASS = CCIAbstractAddCIOnCSBean.class;
    
    /**
     * Scratch CI row bound to the dialog fields; execute and cancelDialog both mark it deleted
     * once they are done with it.
     */
    MboRemote  ci = null;
    /**
     * CINUM of the application's current CI, used both as the prefix of the new CI's number and as
     * the far end of the relation.
     */
    String parentCINUM = null;
    MboRemote current = null;
	private String tableId;
	/**
	 * True places the new CI at SOURCECI and the parent at TARGETCI; false swaps the two ends.
	 */
	private boolean isSource;
	private String relationId;
	private String relationType;
    
    public void initialize(final String classRelation, final String tableId, final String relationId, final String relationType, final boolean isSource) throws MXException, RemoteException    {
    	final String METHOD = "initialize()";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "classRelation=" + classRelation + 
    			",tableId=" + tableId + ",relationId=" + relationId + ",relationType=" + relationType +
    			",isSource=" + isSource);
    	this.tableId = tableId;
    	this.isSource = isSource;
    	this.relationId = relationId;
    	this.relationType = relationType;
    	
        ci = (CCICIRemote)getMboSet().addAtEnd();
        current = app.getAppBean().getMbo();
        parentCINUM = current.getString("CINUM");
        
        MboSetRemote fsClassSet = ci.getMboSet(classRelation);
        
        // A missing or empty class relation stops the dialog with an error naming the relation, as
        // does a null first row below.
        if (fsClassSet == null || fsClassSet.isEmpty()) {
        	final Object[] params = {classRelation};
        	throw new MXApplicationException("cci","invalidMaxRelationClassOnAddSummaryCI", params);
        }
        
        fsClassSet.moveFirst();
        MboRemote fs = fsClassSet.getMbo();
        if (fs == null) {
        	final Object[] params = {classRelation};
        	throw new MXApplicationException("cci","invalidMaxRelationClassOnAddSummaryCI", params);
        }
        
        // Only the first row's classification is copied, even if the relation returns several
        // rows.
        ci.setValue("CLASSSTRUCTUREID", fs.getString("CLASSSTRUCTUREID"));
        super.initialize();
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }
    
    public int execute() throws MXException, RemoteException    {
    	final String METHOD = "execute()";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // A classification cleared in the dialog is reported with the system "null" message, using
        // the title of classstructure.classificationid as the field name.
        if(ci.isNull("CLASSSTRUCTUREID"))
        {
            MboValueInfo mvIClassification = MXServer.getMXServer().getMaximoDD().getMboSetInfo("classstructure").getMboValueInfo("classificationid");
            Object p[] = {
                mvIClassification.getTitle()
            };
            throw new MXApplicationException("system", "null", p);
        }
        String dialogCinum = ci.getString("CINUM");
        String dialogClassstructure = ci.getString("CLASSSTRUCTUREID");
        String dialogDescription = ci.getString("DESCRIPTION");
        
        String cinum;
                
        // The parent CINUM is prefixed to the dialog value: parent "SRV01" and dialog "C:" give
        // "SRV01: C:", which becomes both CINUM and CINAME.
        String ciname = parentCINUM.concat(": ").concat(dialogCinum);
        cinum = ciname;
        
        // Fetched before saving; a null bean only skips the table refresh at the end.
        DataBean cstoasTable = app.getDataBean(tableId);

        MboSetRemote relations = current.getMboSet(relationId);
        CCICIRelation cirelation = (CCICIRelation)relations.addAtEnd();
        PmCciLogHelper.debugNote(CLASS, METHOD, "Add CIRELATION " + relationId);
        
        // The new CI is created as a child of the new relation, on the end chosen by isSource.
        MboSetRemote sourceCISet = cirelation.getMboSet(isSource ? "SOURCECI" : "TARGETCI");       
        MboRemote newCI = sourceCISet.addAtEnd();
        // If CINUM is rejected, for example as a duplicate, the half-built CI and its relation are removed
        // from their sets before the error is rethrown, so they are not left in the pending save.
        try {
            newCI.setValue("CINUM", cinum);
        } catch (MXException e) {
        	newCI.delete();
        	cirelation.delete();
        	throw e;
        }
        newCI.setValue("CINAME", ciname);        
        newCI.setValue("CLASSSTRUCTUREID", dialogClassstructure);
        newCI.setValue("DESCRIPTION", dialogDescription);
        PmCciLogHelper.debugNote(CLASS, METHOD, "Add CI " + cinum);
                
        // The scratch row is dropped once its values have been copied to the real CI.
        ci.delete();
        
        // With isSource true, SOURCECI gets the new CINUM and TARGETCI gets the parent; with
        // false, the ends are reversed.
        cirelation.setValue(isSource ? "SOURCECI" : "TARGETCI", cinum);
        cirelation.setValue(!isSource ? "SOURCECI" : "TARGETCI", parentCINUM);
        cirelation.setValue("relationnum", relationType);
        PmCciLogHelper.debugNote(CLASS, METHOD, "Set CIRELATION " + relationId + ": src=" + (isSource ? "SOURCECI" : "TARGETCI") + "; tgt=" + (!isSource ? "SOURCECI" : "TARGETCI") +
        		 "; relationnum=" + relationType);
        // The subclass hook runs before the save below, so its changes to the new CI are saved
        // along with the relations. It receives the bare dialog value, not the prefixed CINUM.
        executionRefinement(newCI, dialogCinum);
        relations.save();
        if(cstoasTable != null)
        {
            // Reloads and then redraws the summary table, so the added relation appears in it.
            cstoasTable.reloadTable();
            cstoasTable.refreshTable();
        }
        super.execute();
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }

    public int cancelDialog() throws MXException, RemoteException    {
    	final String METHOD = "cancelDialog()";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        // Only the scratch row was added before execute, so discarding it undoes the dialog.
        ci.delete();
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
        return 1;
    }
    
    /**
     * Hook called from execute with the new CI and the unprefixed dialog CINUM; subclasses use it
     * to fill class-specific attributes.
     */
    protected abstract void executionRefinement(MboRemote newCI, String dialogCinum) throws RemoteException, MXException;
}
