/*
 * Set of security groups that creates PlusPMaxGroup rows and, on the first setQbe call after a
 * reset, groups the five customer authorisation flags into one "or" sub-query.
 */
package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.app.signature.MaxGroupSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPMaxGroupSet extends MaxGroupSet implements PlusPMaxGroupSetRemote 
{
	public PlusPMaxGroupSet(MboServerInterface mbs) throws MXException, RemoteException
	{
		super(mbs);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusPMaxGroup(ms);
	}
	
	/**
	 * Stays true until the sub-query is registered; resetQbe sets it back, so the next query
	 * registers the sub-query again.
	 */
	boolean addSubQbe = true;
	public void setQbe(String key, String qbe) throws MXException, RemoteException 
	{
		// Group the authorisation flags into one "or" sub-query, once per query
		if (addSubQbe)
		{
			addSubQbe("auth", new String[] {"PLUSPAUTHALLCUST",
												"PLUSPAUTHNONCUST",
												"PLUSPAUTHPERSLST",
												"PLUSPAUTHGRPLST",
												"PLUSPAUTHCUSTVND"}, "or");
			addSubQbe = false;
		}
		
		super.setQbe(key, qbe);
	}
	
	public void resetQbe ()
	{
		super.resetQbe();
		addSubQbe = true;
	}

}
