/*
 * Handles inbound integration messages for customer objects and their conditions. When the
 * incoming set is a customer-object set, every CONDITION row whose pluspcustomer matches the
 * incoming OBJECTNAME is deleted and saved, so the conditions that arrive with the message take
 * their place. When the incoming set is a condition set, the condition gets a CONDITIONNUM built
 * from the incremented AUTOKEY seed. After processing, the transaction is saved and committed
 * before security groups carrying any customer-authorization flag are reset against the customer
 * objects and marked as deploy sets.
 */
package psdi.plusp.dm.procclass;

import java.rmi.RemoteException;

import psdi.iface.mic.MicSetIn;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspsecgr.PlusPConditionSet;
import psdi.plusp.app.pluspsecgr.PlusPCustObjectSet;
import psdi.plusp.app.pluspsecgr.PlusPMaxGroupRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPCustObjectInboundProcess extends MicSetIn
{

    /**
     * Deletes all the conditions associated with the incoming customer object,
     * and assigns the next condition number to incoming conditions.
     */
    @Override
    public int checkBusinessRules(MboSetRemote mbosrFromPrevious, String objectName) throws MXException,
                                                                                            RemoteException
    {
        
        if (mbosrFromPrevious instanceof PlusPCustObjectSet)
        {
            String objname = struc.getCurrentDataAsString("OBJECTNAME");
            
            // The object name goes through SqlFormat.getSQLString before it is placed between the
            // quotes of the literal.
            String wc = "pluspcustobject = '" + SqlFormat.getSQLString(objname) + "'";
            
            MboSetRemote conditionSet = MXServer.getMXServer().getMboSet("CONDITION", getUserInfo());
            conditionSet.setWhere(wc);
            // reset makes the set refetch with the new where clause, so deleteAll removes only
            // that customer object's conditions.
            conditionSet.reset();
            conditionSet.deleteAll(MboConstants.NOACCESSCHECK); 
            // The deletion is saved on its own set before the superclass applies the incoming
            // data.
            conditionSet.save();
        }
        
        else if (mbosrFromPrevious instanceof PlusPConditionSet)
        {
        		
            if (INTEGRATIONLOGGER.isDebugEnabled())
            {
                INTEGRATIONLOGGER.debug("Creating condition");                  
            }
            // take the next CONDITIONNUM from the autokey seed
        	MboSetRemote autokeyset = MXServer.getMXServer().getMboSet("AUTOKEY", this.getUserInfo());
        	autokeyset.setWhere("autokeyname='CONDITIONNUM'");
        	// When no CONDITIONNUM autokey row exists, CONDITIONNUM is left as it arrived and the
        	// seed is not touched.
        	if(autokeyset.getMbo(0)!=null)
        	{
        		// Example: a stored SEED of 41 gives 42, so CONDITIONNUM becomes the fixed prefix
        		// followed by 42 and SEED is written back as 42 for the next condition.
        		int seed = (autokeyset.getMbo(0).getInt("SEED")+1);
            	struc.setCurrentData("CONDITIONNUM", "BMXAQ" + seed);
        		// The new seed is set on the AUTOKEY set and saved here.
        		autokeyset.getMbo(0).setValue("SEED", seed);
        		autokeyset.save();
        	}        	
        	autokeyset.close();
        }
        
        return super.checkBusinessRules(mbosrFromPrevious, objectName);
    }

    /**
     * Save work before deploy model goes to regenrate authorization for pluspcustomer
     * specific groups
     */
    @Override
    public void afterProcess() throws MXException, RemoteException
    {
        if (INTEGRATIONLOGGER.isDebugEnabled())
        {
            INTEGRATIONLOGGER.debug("Entering afterProcess");
        }
        // Saving and committing first makes the customer objects written by this message visible
        // to the group reset below.
        mxTrans.save();
        mxTrans.commit();
                
        //find all groups with pluspauth[all|nonc..] attribute = 1
        
        MboSetRemote custObjMbos = MXServer.getMXServer().getMboSet("PLUSPCUSTOBJECT", this.getUserInfo());
        MboSetRemote allGroups = MXServer.getMXServer().getMboSet("MAXGROUP", this.getUserInfo());
        allGroups.setWhere("pluspauthnoncust = 1 or pluspauthallcust = 1 or pluspauthcustvnd = 1 or pluspauthperslst = 1 or pluspauthgrplst = 1");
        // getMbo(i++) walks the groups from index 0 until it returns null past the last one.
        int i=0;
        MboRemote group = null;
        while ( (group = allGroups.getMbo(i++)) != null )
        {
            ((PlusPMaxGroupRemote)group).resetSecGroupCustRestrictions(custObjMbos);
            // Each group's SECURITYRESTRICT child set is flagged as a deploy set along with the
            // group.
            group.getMboSet("GROUPOBJ_SECRESTRICT", "SECURITYRESTRICT", "groupname = :groupname").setDMDeploySet(true);
        }
        
        
        allGroups.setDMDeploySet(true);
        allGroups.save();
        super.afterProcess();
    }
    
    public PlusPCustObjectInboundProcess() throws MXException, RemoteException
    {
    }
}
