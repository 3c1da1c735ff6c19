/*
 * Builds the set that holds ITS option rows and keeps that table in step with users. The static
 * initUserOptionsTable works through any business object it is given: it reads the options set
 * from it, adds a row for the calling user's person id when none exists, and deletes rows whose
 * person id no longer matches a PERSON row. getMboInstance makes each row a PmChgITSOptions. The
 * set is saved only when a row was added or deleted, so a call that finds everything in order
 * writes nothing.
 */
package com.ibm.ism.pmchg.app.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * An MBOSet for ITS view only
 *
 */
public class PmChgITSOptionsSet extends MboSet implements PmChgITSOptionsSetRemote 
{
  private static final long   serialVersionUID  = -896004606836994062L;
  public  static final String COPYRIGHT         = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; 

  /**
   * Logging key passed to the PmChgLogHelper calls in this class.
   */
  private static final Class  CLASS = PmChgITSOptionsSet.class;

  /*
   * Standard public constructor 
   */
  public PmChgITSOptionsSet(MboServerInterface ms) throws RemoteException {
    super(ms);
    PmChgLogHelper.debugExit(CLASS, "constructor", "");
  }

  @Override
  protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
    // The MboSet base class calls this whenever it needs a row object, so every row of this set is
    // a PmChgITSOptions.
    PmChgLogHelper.debugExit(CLASS, "getMboInstance", "");
    return new PmChgITSOptions(ms);
  }

  public static void initUserOptionsTable(MboRemote mbo) throws MXException, RemoteException
  {
    final String METHOD = "initUserOptionsTable";

    PmChgLogHelper.debugEntry(CLASS, "initUserOptionsTable", "");

    String user = mbo.getUserInfo().getPersonId();
    PmChgLogHelper.debugNote(CLASS, METHOD, "user=" + user);
    MboSetRemote optionsMboSet = mbo.getMboSet("$PMCHGITSOPTIONS", "PMCHGITSOPTIONS");
    if (optionsMboSet != null)
    {
      // An empty table needs no cleanup pass, so the user is added and saved straight away.
      int count = optionsMboSet.count();
      if (count == 0)
      {
        PmChgLogHelper.debugNote(CLASS, METHOD, "Options table is empty, add current user");
        // NOACCESSCHECK is passed to add and delete alike; the new row gets only personid set
        // before saving.
        MboRemote record = optionsMboSet.add(MboConstants.NOACCESSCHECK);
        record.setValue("personid", user);
        optionsMboSet.save();        		    	    	
      }
      else
      {
        PmChgLogHelper.debugNote(CLASS, METHOD, "Options table has entries, count=" + count);
        // check if current user exists in ITS table
        // check if each person in the table still exists in PERSON table
        // we assume there is either 0 or 1 row with current user 
        boolean currentUserFound = false;
        boolean changesMade = false;
        // count was read before the loop, so the row added after the loop for the current user is
        // not checked against PERSON.
        for (int i = 0; i < count; i++)
        {
          MboRemote optionsMbo = optionsMboSet.getMbo(i);
          String person = optionsMbo.getString("personid");
          PmChgLogHelper.debugNote(CLASS, METHOD, "Options table person=" + person);
          // Matching ignores case, so a stored id that differs only in letter case still counts as
          // the current user and no second row is added.
          if (user.equalsIgnoreCase(person))
          {
            currentUserFound = true;
          }

          // The person id is bound as parameter 1 with the type of PERSON.personid instead of
          // being pasted into the text, so the clause matches exactly that person.
          SqlFormat sqf  = new SqlFormat(mbo.getUserInfo(), "personid = :1");
          sqf.setObject(1, "PERSON", "personid", person);
          String whereClause = sqf.format();
          MboSetRemote personsMboSet = mbo.getMboSet("$PERSON", "PERSON", whereClause);
          if (personsMboSet.count() == 0)
          {
            optionsMbo.delete(MboConstants.NOACCESSCHECK);
            changesMade = true;
            PmChgLogHelper.debugNote(CLASS, METHOD, "Person " + person + " no long exists - remove him from options table");
          }

        }

        // Example: rows for A and B, B gone from PERSON, current user C; the loop deletes B, this
        // step adds C, and one save stores both changes.
        if (! currentUserFound)
        {
          MboRemote record = optionsMboSet.add(MboConstants.NOACCESSCHECK);
          record.setValue("personid", user);
          changesMade = true;
          PmChgLogHelper.debugNote(CLASS, METHOD, "Current user " + user + " not found in options table - add him");
        }

        if (changesMade)
        {
          optionsMboSet.save();
          PmChgLogHelper.debugNote(CLASS, METHOD, "Changes to options table was saved");		        	
        }

      }

    }
    else
    {
      PmChgLogHelper.errorNote(CLASS, METHOD, "optionsMboSet is null");
    }

    PmChgLogHelper.debugExit(CLASS, "initUserOptionsTable", "");
    return;		    
  }


} // end class PmChgITSOptionsSet
