/*
 * Applies a list of pending customer-association operations to records of the owner's object; each
 * operation row holds an action, a customer and a type. With a selection in the owner set, each
 * selected record is processed. With no selection, every record matched by the owner set's
 * complete where clause is fetched by unique ID, processed and saved one at a time through a
 * separate set. executeMbo adds or deletes rows in each record's PLUSPCUSTASSOC set. A refusal to
 * remove a responsible customer surfaces as one warning rather than an error.
 */
package psdi.plusp.app.pluspcust.virtual;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PlusPCustOperSet extends NonPersistentMboSet implements NonPersistentMboSetRemote
{
  public PlusPCustOperSet(MboServerInterface mbsvri) throws RemoteException
  {
    super(mbsvri);
  }

  protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException
  {
    return new PlusPCustOper(mboset);
  }

  public void execute() throws MXException, RemoteException
  {
    boolean couldNotRemove = false;

	super.execute();
	
	validate();
    // Runs validate before the check; an empty operation list or a set without an owner applies
    // nothing.
    if (isEmpty() || getOwner() == null)
    {
      return;
    }

	MboRemote         mbo = getOwner();
	MboRemote assetASCmbo = null;
	Vector         vector = null;
	
	vector = mbo.getThisMboSet().getSelection();
	if(vector.size() == 0)
	{
		couldNotRemove = executeAllAssetCIs(mbo);
	}
	else
	{
		Iterator iterator = vector.iterator();
		
		while(iterator.hasNext())
		{
			assetASCmbo = (MboRemote)iterator.next();
			// The |= keeps a refusal from any selected record while the remaining records are
			// still processed.
			couldNotRemove |= executeMbo(assetASCmbo);
		}       
	}

	if(couldNotRemove)
		addWarning(new MXApplicationException("pluspservprov", "customerAssocCouldNotRemove"));
      
  }
  
  protected boolean executeMbo(MboRemote mbo) throws MXException, RemoteException
  {
    boolean couldNotRemove = false;

    MboSetRemote mboset = mbo.getMboSet("PLUSPCUSTASSOC");
    MboRemote operASSMbo = null;
    // Every operation row in this set is applied to the given record in order.
    MboSetEnumeration mse = new MboSetEnumeration(this);

	while(mse.hasMoreElements()) 
	{
		operASSMbo = mse.nextMbo();
		
		
		// The displayed action is translated to its internal value, so synonyms of ADD and REMOVE
		// both act; any other value does nothing.
		String action = this.getTranslator().toInternalString("PLUSPRECACTION", operASSMbo.getString("action"), operASSMbo);
		MboRemote mboToExecute = null;

		try
		{
		  if ("ADD".equals(action))
		  {
			mboToExecute = mboset.addAtEnd();
			// NOACCESSCHECK skips only the access check, so customer and type are still validated
			// and their actions run.
			mboToExecute.setValue("customer", operASSMbo.getString("customer"), MboConstants.NOACCESSCHECK);
			mboToExecute.setValue("type", operASSMbo.getString("type"), MboConstants.NOACCESSCHECK);
		  } 
		  else if ("REMOVE".equals(action))
		  {
		  	MboSetEnumeration mse1 = new MboSetEnumeration(mboset);
		  	while(mse1.hasMoreElements())
		  	{
		  		mboToExecute = mse1.nextMbo();
				// Only the first association whose customer matches is deleted; type is not
				// compared.
				if(mboToExecute.getString("customer").equals(operASSMbo.getString("customer"))) 
				{
					mboToExecute.delete();
					break;
				 }
	   		}
		  }
		}
		catch (MXException e)
		{
		  // A responsible-customer refusal stops this record at once, skipping its later
		  // operations, and reports true to the caller.
		  if ("pluspservprov".equalsIgnoreCase(e.getErrorGroup()) && "responsibleCustomerDel".equalsIgnoreCase(e
		    .getErrorKey()))
		  {
		    couldNotRemove = true;
		    return couldNotRemove;
		  }
		  // Any other error is swallowed: the row being added or visited is deleted and the loop
		  // moves on to the next operation.
		  if (mboToExecute != null)
		  {
		    mboToExecute.delete();
		  }
		}
      }
    
    return couldNotRemove;
  }
  protected boolean executeAllAssetCIs(MboRemote mbo) throws RemoteException, MXException
	{
   	 // get set of all asset/CI mbo id's where have criteria
   	ArrayList mboIdSet = getMassiveAssetCIMboIDs(mbo);
   	boolean couldNotRemove = false;
   	String setName = mbo.getThisMboSet().getMboSetInfo().getObjectName();
   	String mboId = mbo.getThisMboSet().getMboSetInfo().getUniqueIDName();
   
   	// With no matching IDs, no set is opened and false is returned.
   	if(mboIdSet.isEmpty())
   		return couldNotRemove;
   
   	// A separate set under the same user keeps these loads and saves apart from the owner set.
   	MboSetRemote parentMboSet = MXServer.getMXServer().getMboSet(setName, mbo.getUserInfo());
   	try
   	{
   	SqlFormat sqlFormat = new SqlFormat(mboId + "  = :1");
   
   	Iterator mboIdIter = mboIdSet.iterator();
   	String id_string = null;
   	MboRemote opCostMbo = null;
   	while (mboIdIter.hasNext())
   	{
   		id_string = (String) mboIdIter.next();
   
   		// setObject binds the string ID with the attribute's type, and reset requeries, so
   		// getMbo(0) holds just that record or null.
   		sqlFormat.setObject(1, setName, mboId, id_string);
   		parentMboSet.setWhere(sqlFormat.format());
   		parentMboSet.reset();
   		opCostMbo = parentMboSet.getMbo(0);

   		if (opCostMbo != null)
   		{
   			couldNotRemove |= executeMbo(opCostMbo);
   			// Saving after each record commits its association changes before the next ID is
   			// loaded.
   			parentMboSet.save();
   		}
   
   		}
   	}
   	finally
   	{
   	parentMboSet.close();
   	parentMboSet.cleanup();
   	}
   
   	return couldNotRemove;

   }
	protected ArrayList<String> getMassiveAssetCIMboIDs(MboRemote mbo) throws RemoteException, MXException
 {
  ResultSet resultSet = null;
  DBShortcut db = null;
  String query = null;

  ArrayList<String> massSet = null;
  String wo_where = null;

  String master_remote_filename = mbo.getThisMboSet().getMboSetInfo().getObjectName();
  wo_where = mbo.getThisMboSet().getCompleteWhere();

  // Selects from the owner object's table with the owner set's full where clause, so the IDs match
  // that filtered list.
  query = "select * from " + master_remote_filename.toLowerCase();

  if (wo_where != null && wo_where.length() > 0)
  {
   query = query + " where " + wo_where;
  }

  query = new SqlFormat(query).format();

  // field to extract
  String id_name = mbo.getThisMboSet().getMboSetInfo().getUniqueIDName();
  massSet = new ArrayList<String>();

  try
  {
   db = new DBShortcut();
   db.connect(mbo.getUserInfo().getConnectionKey());
   resultSet = db.executeQuery(query);
   if (resultSet != null)
   {
    while (resultSet.next() == true)
    {
     String value;
     value = resultSet.getString(id_name);
     massSet.add(value);
    }
    resultSet.close();
   }
  }
  catch (SQLException e)
  {
	Object[] params = new Object[1];
	// Only the vendor error code is carried into the system error.
	params[0] = (Integer.valueOf(e.getErrorCode())).toString();
    throw new MXSystemException("system", "sql", params);
  }
  catch (RemoteException e)
  {
   throw e;
  }
  finally
  {
   db.close();
  }

  return massSet;

 }


}
