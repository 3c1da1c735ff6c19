package com.ibm.ism.cci.util.guidloader;

import com.ibm.ism.cci.app.ccibaseline.CCIBaselineConstants;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.ITraversableAction;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.DISService;
import psdi.util.MXException;

/**
* This class is the "Action" called by the TraversalManager for each of the objects
* selected for reconciliation. The "processState" method of this class requeries the
* object, registers it with the DISService instance created by the controlling 
* CCIGuidLoaderTask class, and records the result on the scoreboard.
*/
public class CCIGuidLoaderTraversableAction implements ITraversableAction, CCIBaselineConstants {
    private static final Class<CCIGuidLoaderTraversableAction> CLASS = CCIGuidLoaderTraversableAction.class;

    protected CCIGuidLoaderScoreboard scoreboard;
    protected long nbrMillisecondsToRun;
    protected long startTime;
    protected CCIGuidLoaderObjectEnum objectTypeToProcess;
    protected String nrsGuidAttribute;
    protected DISService disService;

    public CCIGuidLoaderTraversableAction(CCIGuidLoaderScoreboard scoreboard,
                                          long nbrMillisecondsToRun,
                                          long startTime, 
                                          CCIGuidLoaderObjectEnum objectTypeToProcess,
                                          String nrsGuidAttribute,
                                          DISService disService) throws MXException, RemoteException
    {
        this.scoreboard = scoreboard;
        this.startTime = startTime;
        this.nbrMillisecondsToRun = nbrMillisecondsToRun;
        this.objectTypeToProcess = objectTypeToProcess;
        this.nrsGuidAttribute = nrsGuidAttribute;
        this.disService = disService;
    }
   
    
    /**
    * One of the implemented methods of the ITraversableAction; here, it requeries
    * the current candidate object and registers it with the DISService.
    * If processing state causes an error, it is just let through to the caller.
    */
    @Override
    public void processState(TraversalState state, UserInfo userInfo)
        throws Exception 
    {
        final String METHOD = "processState";
        
        MboRemote candidateObject = state.currentNode;

        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugEntry(CLASS, METHOD, String.valueOf(candidateObject));
        }
        
        // Once the time limit passes, remaining objects in the traversal are skipped silently and
        // not counted on the scoreboard.
        if (CCIGuidLoaderTask.isTimeLimitExceeded(startTime, nbrMillisecondsToRun)) {
            if (PmCciLogHelper.isDebugEnabled()) {
                PmCciLogHelper.debugExit(CLASS, METHOD, "Skipping because time limit exceeded");
            }
            // skip the rest of this processing
            return; 
        } 
        
        
        // The object is requeried by its unique attributes because the candidate set is a snapshot
        // and the row may have changed since it was selected.
        MboSetRemote singleObjectMboSet = getSingleObjectMboSet(objectTypeToProcess, candidateObject, userInfo);
        try {
            // getMbo(0) on an empty set yields no object to reconcile; such an object is
            // skipped.
            MboRemote objectToReconcile = singleObjectMboSet.getMbo(0);
            if (objectToReconcile == null) {
                if (PmCciLogHelper.isDebugEnabled()) {
                    PmCciLogHelper.debugExit(CLASS, METHOD, "Skipping because object no longer found");
                }
                return;
            }
            
            // Guid values are captured before and after registration so the scoreboard can tell new,
            // changed and unchanged guids apart.
            String oldGuid = objectToReconcile.getString(nrsGuidAttribute);
            
            //Register the object with the DISService
            disService.registerByMbo(objectToReconcile, true, userInfo);   
            
            String newGuid = objectToReconcile.getString(nrsGuidAttribute);
            String objectKey = objectToReconcile.getString(objectTypeToProcess.getUniqueMboAttrNames()[0]);
            
            scoreboard.updateStatistics(objectToReconcile, objectTypeToProcess, objectKey, oldGuid, newGuid);
            // Saved after the statistics are recorded; the set is then cleared and closed so each
            // object uses its own short-lived set.
            singleObjectMboSet.save();
            singleObjectMboSet.clear();
           
            PmCciLogHelper.debugExit(CLASS, METHOD, "reconciled object with key: " + objectKey);  
        } finally {
            singleObjectMboSet.close();
        }
    }
    
    /**
    * One of the implemented methods of the ITraversableAction;
    * we have no need to run any code here for our purposes. 
    */
    @Override
    public void postTraverseAction(UserInfo userInfo)
    {
    }
    
    /**
    * Creates an Mbo Set containing the object to be reconciled, identified by the
    * unique attributes of its object type, so that the latest state of the object
    * is processed.
    */
    private MboSetRemote getSingleObjectMboSet(CCIGuidLoaderObjectEnum objectType, MboRemote candidateObject, UserInfo userInfo)
        throws MXException, RemoteException 
    {
        final String METHOD = "getSingleObjectMboSet";
    
        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugEntry(CLASS, METHOD, objectType.toString() + ":" + String.valueOf(candidateObject));
        }
        
        // Synthesize an appropriate whereclause from the unique attributes; return the mboset
        String mboName = objectType.getLabel();
        MboSetRemote singleObjectMboSet = MXServer.getMXServer().getMboSet(mboName, userInfo);
        String whereClause = "";
        String[] temp = objectType.getUniqueMboAttrNames();
        
        // One unique attribute gives "attr=:1"; two give "attr1=:1 and attr2=:2", with values
        // bound below.
        if (temp.length == 1) {
            whereClause = temp[0] + "=:1";
        }
        else {
            whereClause = temp[0] + "=:1 and " + temp[1] + "=:2";
        }

        SqlFormat sqlf = new SqlFormat(userInfo, whereClause);
        sqlf.setObject(1, mboName, temp[0], candidateObject.getString(temp[0]));
        if (temp.length == 2) {
            sqlf.setObject(2, mboName, temp[1], candidateObject.getString(temp[1]));       
        }
        singleObjectMboSet.setWhere(sqlf.format());
        
        if (PmCciLogHelper.isDebugEnabled()) {
            PmCciLogHelper.debugExit(CLASS, METHOD, "whereClause:" + whereClause);
            PmCciLogHelper.debugExit(CLASS, METHOD, "");
        }
        
        return singleObjectMboSet; 
    }    
}
