package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;
import psdi.workflow.WFTransaction;

/**
 * <p>
 * This is the custom domain class for the task completion memo of a workflow transaction.
 * It initialises the value of the field from the transaction memos and makes the field read-only.
 * </p>
 * 
 * 
 */
public class PmComFldTaskCompMemo extends MAXTableDomain 
{
	public static final String IBM_COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
		
	private static final Class<PmComFldTaskCompMemo> CLASS = PmComFldTaskCompMemo.class;

	 /**<p>
     * The class constructor to set the mboValue for this field. Note that the MboValue field is protected 
     * based on the inheritance of  this class from MAXTableDomain class.</p>
	 * @param mbv
	 * @throws MXException
	 */
	  public PmComFldTaskCompMemo(MboValue mbv) throws MXException 
	  {
	    super(mbv);
	    LogHelper.debugExit(CLASS,"PmComFldTaskCompMemo(MboValue mbv)","");
	  }	 

	  /**<p> 
	   * For a WFASSIGNCOMP transaction the memo of the transaction itself is used.
	   * Otherwise the memo of the last TASKCOMPMEMO transaction before this one
	   * (ordered by TRANSID) is used. The field is then made read-only.
	   *</p>
	   */
	  public void initValue() throws MXException, RemoteException
	  {
		  final String METHOD = "initValue";
		  LogHelper.debugEntry(CLASS, METHOD, "");
		  //the record that needs a memo assigned to it
		  MboRemote myTransaction = getMboValue().getMbo();
		  //the memo to set, stays null if none is found
		  String memo = null;
		  
		  if (myTransaction != null)
		  {
			  String myTransType = myTransaction.getString("TRANSTYPE");
			  // The type is compared by its internal value, so the check does not depend on the
			  // synonym shown to the user.
			  String internalTransType = ((Mbo)myTransaction).getTranslator().toInternalString("WFTRANSTYPE", myTransType);
			    if (internalTransType.equalsIgnoreCase("WFASSIGNCOMP"))
			    {
			      LogHelper.debugNote(CLASS, METHOD, "this transaction is an WFASSIGNCOMP transaction so memo can be the same");
			    
			      //an assignment completion carries its own memo
				  memo = myTransaction.getString("MEMO");
			    }
			    else
			    { 
			      LogHelper.debugNote(CLASS, METHOD, "I do not have a memo, need to go look to other records for their memos");
			      /*I search for the correct memo*/
			      MboSetRemote mboSet=myTransaction.getMboSet("TASKCOMPMEMO");
			      //only if there are related transactions
			      if (!mboSet.isEmpty())
			      {
			        //order by lowest number on top
			        mboSet.setOrderBy("transid asc");
			        //reset the index
			        mboSet.reset();
			        //the transaction currently being checked
			        WFTransaction transaction=null;
			        
			        //my id for comparison
			        int myTransID=myTransaction.getInt("TRANSID");
			        //a temporary mbo
			        MboRemote mbo = null;
			        //loop counter
			        int i=0;
			        
			        /* walk the transactions in TRANSID order until I find
			         * my own id, keeping the memo of the last one before me
			         */
			        while((mbo=mboSet.getMbo(i))!=null)
			        {
			          // The cast assumes every record in the set is a WFTransaction.
			          transaction=(WFTransaction)mbo;
			          int transid = transaction.getInt("TRANSID");
			          //if I found myself
			          if(transid == myTransID)
			          {
			            LogHelper.debugNote(CLASS, METHOD, "found myself, so returning memo: "+memo);
			        	// If this transaction is the first in the set, the loop ends with memo
			        	// still null and the field keeps its current value.
			        	break;
			          }
			          else
			          {
			            // A null MEMO on an earlier record still overwrites memo, so only the last
			            // transaction before this one counts.
			            memo=transaction.getString("MEMO");
			          }
			          LogHelper.debugNote(CLASS, METHOD, "stored memo for next time: "+memo+" from transid: "+transid);
			          i++;
			        }
			      }
			    }
		  }
		  /*if I found a memo then use it*/
		  if(memo!=null)
		  {
		      getMboValue().setValue(memo,11L);
		  }
		  // The field is made read-only even when no memo is found.
		  getMboValue().setReadOnly(true);
		  LogHelper.debugExit(CLASS, METHOD, "");
	  }
  }
