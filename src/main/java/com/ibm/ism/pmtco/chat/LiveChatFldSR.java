package com.ibm.ism.pmtco.chat;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * LiveChatFldSR.java - This is a field validator for the creating a Live Chat record  on the SR lookup.
 *
 * Displays an SR list of the current user's SRs that are not draft or closed
 */
public class LiveChatFldSR extends MAXTableDomain
{

  /**
   * Links the lookup to TICKET by the ticketid held in this field, whatever this field is named.
   */
  public LiveChatFldSR(MboValue mbv)
      throws psdi.util.MXException, java.rmi.RemoteException
  {

    super(mbv);
    //map the ticketid
    String fieldName =  getMboValue().getName();
   
    //relationship to the TICKET table
    setRelationship("TICKET", "ticketid = :" + fieldName);
    
    //displays ticketid 
    String[] source = {    
          "ticketid"
    };
    //maps to the ticketid field
    String[] target = {
          "ticketid"
    };
    // Maps the chosen ticket's ticketid back onto ticketid.
    setLookupKeyMapInOrder(target, source);
    
  }

  @Override
  public MboSetRemote getList()
   throws MXException,
           RemoteException

   {

     // Lists only SR-class tickets reported by or affecting the current user, excluding DRAFT and
     // CLOSED statuses through the synonym domains.
     String WhereClause = "class=:&synonymlist&_tkclass[SR] and (reportedby=:user or affectedperson=:user)" +
               " and status not in (:&synonymlist&_srstatus[DRAFT],:&synonymlist&_srstatus[CLOSED])";
 
      return getMboSet(WhereClause);
    }


}
