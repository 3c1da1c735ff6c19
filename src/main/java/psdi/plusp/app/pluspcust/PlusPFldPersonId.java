/*
 * Checks a person ID field against the PERSON table. The lookup hides people whose status maps to
 * INACTIVE, and the action clears phone and email when the ID is blank or matches nobody.
 * Validation rejects a person whose status translates to INACTIVE and puts the ID in the error.
 */
package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldPersonId extends MAXTableDomain
{
  public PlusPFldPersonId(MboValue mbov)
  {
    super(mbov);
    // getMboSet() in action reads through this relationship, so an empty set means the entered ID
    // matches no person.
    setRelationship("PERSON", "personid=:personid");
    setListCriteria("status not in (select value from synonymdomain "
                    + "where domainid='PERSONSTATUS' AND maxvalue='INACTIVE')");
    setLookupKeyMapInOrder(new String[] {"personid"},
                           new String[] {"personid"});
  }
  
  public void action() throws MXException, RemoteException 
  {
    super.action();
    
    MboRemote      mbo = getMboValue().getMbo();
    
    MboSetRemote personCustSet = getMboSet();
    
    // clear the contact details when no valid person is set
    if(getMboValue().isNull() || personCustSet.isEmpty()) 
    {
      mbo.setValueNull("phone.phonenum", 11L);
      mbo.setValueNull("email.emailaddress", 11L);
    }
  }
  
  public void validate() throws MXException, RemoteException 
  {
	  super.validate();
	  // A null first row skips the status check.
	  MboRemote mbo = getMboValue().getMbo().getMboSet("PERSON").getMbo(0);
	  if(mbo!=null)
	  {
		  // Translating the stored status catches every synonym of INACTIVE, not just the literal
		  // value.
		  String st = getTranslator().toInternalString("PERSONSTATUS",mbo.getString("status"),mbo);
		  
		  if(st.equals("INACTIVE"))
		  {
			  String pic = getMboValue().getMbo().getString("personid");
			  String resp[] = {pic};
			  if (BidiUtils.isBidiEnabled())
			  {
			    resp[0] = BidiUtils.buildAndPush(getMboValue().getMbo().getName(), "personid", resp[0],
			    getMboValue().getMbo().getUserInfo().getLangCode());
			  }
			  throw new MXApplicationException("pluspcustcontact", "inactiveuser", resp);
		  }
	  }
  }
}
