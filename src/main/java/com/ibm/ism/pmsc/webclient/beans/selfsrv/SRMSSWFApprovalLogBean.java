/*
 * Hides workflow assignment-completion entries from a transaction log bean. An entry of type
 * WFASSIGNCOMP is dropped when another entry with the same WFID has a different type. initialize
 * does this by requerying with a TRANSID NOT IN clause. filter applies the same test but removes
 * rows by index from the loaded set. execute only logs and returns the event result 2.
 */
package com.ibm.ism.pmsc.webclient.beans.selfsrv;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SRMSSWFApprovalLogBean extends DataBean {

	private static final Class CLASS = SRMSSWFApprovalLogBean.class;

    /**
	 * Initializes the bean and filters out completed workflow assignments.
	 */
    @Override
	protected void initialize() throws MXException, RemoteException {
		// The parent must initialize first so the bean's set exists before setFilteredWhereclause
		// reads it.
		super.initialize();
		LogHelper.debugEntry(CLASS, "initialize()", "");
        LogHelper.debugExit(CLASS, "initialize()", "");
        setFilteredWhereclause();
	}
	
	private void setFilteredWhereclause() throws MXException, RemoteException {
		MboSetRemote mboSet =  super.getMboSetRemote();
       
        // An empty set has nothing to filter, and the where clause is left untouched.
        if(mboSet.count()<=0) {
        	System.out.println("[DEBUG] No entries for this MboSet");
        	return;
        }
        MboRemote mbo =null;
        int[] removeMark;
        // Each row is marked at most once, so count() bounds the number of marks.
        removeMark = new int[mboSet.count()];
        int removeIndex = 0;
        int wfid;
        System.out.println("[DEBUG] checking mbo count: "+mboSet.count());
        // Rows are read until getMbo returns null past the end. For each WFASSIGNCOMP row, the
        // inner loop stops at the first same-WFID row of another type and marks the outer row's
        // TRANSID. Example: (WFID 7, WFASSIGNCOMP, TRANSID 10) and (WFID 7, WFASSIGN, TRANSID 11)
        // mark 10. A lone (WFID 8, WFASSIGNCOMP) row is kept. The inner loop reuses mbo, so the
        // outer row is re-read with getMbo(i).
        for(int i=0;(mbo=mboSet.getMbo(i))!=null;i++){
        	System.out.println("[DEBUG] db entry {"+i+"}:"+" [WFID] "+mbo.getInt("WFID")+" [TRANSTYPE] "+mbo.getString("TRANSTYPE"));
        	if(mbo.getString("TRANSTYPE").equals("WFASSIGNCOMP")){
        		System.out.println("[DEBUG] found WFASSIGNCOMP");
        		wfid = mbo.getInt("WFID");
        		for(int j=0;(mbo=mboSet.getMbo(j))!=null;j++){
        			if(mbo.getInt("WFID")==wfid){
        				if(!mbo.getString("TRANSTYPE").equals("WFASSIGNCOMP")){
        					System.out.println("[DEBUG] Found! "+mbo.getInt("WFID")+" - "+mbo.getString("TRANSTYPE"));
        					System.out.println("[DEBUG] Marking id "+mboSet.getMbo(i).getInt("TRANSID")+" for removal");
        					removeMark[removeIndex] = mboSet.getMbo(i).getInt("TRANSID");
        					removeIndex++;
        					System.out.println("[DEBUG] removeMark["+removeIndex+"]="+mboSet.getMbo(i).getInt("TRANSID"));
        					break;
        				}
        			}
        		}
        	}
        }
        
        // Nothing to exclude; an empty NOT IN list would be invalid SQL
        if (removeIndex == 0) {
        	return;
        }
        
        StringBuilder whereClause = new StringBuilder("");
        whereClause.append("TRANSID NOT IN(");
        // Marks are appended last first, each quoted and followed by a comma. Marks 10 then 12
        // give "TRANSID NOT IN('12','10',", and the delete below removes the trailing comma before
        // the closing parenthesis.
        for(int i=removeIndex-1;i >= 0;i--) {
	System.out.println("[DEBUG] removing["+i+"]="+removeMark[i]);
	whereClause.append("'"+removeMark[i]+"',");
        }
        whereClause.delete(whereClause.length()-1, whereClause.length());
        whereClause.append(")");
        
        System.out.println("[DEBUG] Whereclause built: "+whereClause);
        mboSet.setWhere(whereClause.toString());
        // reset requeries the set, so the marked entries no longer appear.
        mboSet.reset();
        
	}
	
	public void filter() throws MXException, RemoteException {
		MboSetRemote mboSet =  super.getMboSetRemote();
		int wfPointer=-1;
        int aux=-1;
        StringBuilder whereClause = new StringBuilder("");
        MboRemote mbo =null;
        int[] removeMark;
        // There is no empty check here: with zero rows the array is empty and neither loop runs.
        removeMark = new int[mboSet.count()];
        int removeIndex = 0;
        int wfid;
        System.out.println("[DEBUG] JEFE checking mbo count: "+mboSet.count());
        for(int i=0;(mbo=mboSet.getMbo(i))!=null;i++){
        	System.out.println("[DEBUG] db entry {"+i+"}:"+" [WFID] "+mbo.getInt("WFID")+" [TRANSTYPE] "+mbo.getString("TRANSTYPE"));
        	if(mbo.getString("TRANSTYPE").equals("WFASSIGNCOMP")){
        		System.out.println("[DEBUG] found WFASSIGNCOMP");
        		wfid = mbo.getInt("WFID");
        		for(int j=0;(mbo=mboSet.getMbo(j))!=null;j++){
        			if(mbo.getInt("WFID")==wfid){
        				if(!mbo.getString("TRANSTYPE").equals("WFASSIGNCOMP")){
        					System.out.println("[DEBUG] Found! "+mbo.getInt("WFID")+" - "+mbo.getString("TRANSTYPE"));
        					System.out.println("[DEBUG] Marking index {"+i+"} for removal");
        					// This stores the row position, unlike setFilteredWhereclause, which
        					// stores TRANSID.
        					removeMark[removeIndex] = i;
        					removeIndex++;
        					System.out.println("[DEBUG] removeMark["+removeIndex+"]="+i);
        					break;
        				}
        			}
        		}
        	}
        }
        // Removal runs from the highest marked position down, so removing a row does not shift the
        // positions of rows still to be removed.
        for(int i=removeIndex-1;i >= 0;i--) {
	System.out.println("[DEBUG] removing["+i+"]="+removeMark[i]);
        	mboSet.remove(removeMark[i]);
        }
        
	}
	  
    @Override
	public int execute() throws MXException, RemoteException {
    	
	LogHelper.debugEntry(CLASS, "execute()", "");
	
    
	LogHelper.debugExit(CLASS, "execute() EVENT_CONTINUE", "");
	// Only logs; the fixed result 2 is the value the exit log labels EVENT_CONTINUE.
	return 2;
    }

}
