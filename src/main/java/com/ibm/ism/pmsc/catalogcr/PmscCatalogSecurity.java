/*
 * Row of a catalog security list, tying a security group to the item of its owner record. add
 * copies the owner's item number and item set into the new row and locks the item number, refusing
 * the row when the owner has no item number. save rejects a group name that another live row in
 * the same set already holds, compared case-insensitively, before calling the framework save.
 */
package com.ibm.ism.pmsc.catalogcr;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmscCatalogSecurity extends Mbo implements PmscCatalogSecurityRemote {
    public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.CATALOG_LOGGER);
    private final static Class CLASSNAME = PmscCatalogSecurity.class;

    /**
     * Constructor of PmscCatalogSecurity
     * @param ms MboSet
     * @exception MXException
     * @exception RemoteException     
     */
    public PmscCatalogSecurity(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    @Override
    public void add() throws MXException, RemoteException
    {
        final String METHOD = "add";
        log.debugEntry(CLASSNAME, METHOD);    
        
        // Valid for newly added catalog.
        if ((getOwner().getString("ITEMNUM")==null) || getOwner().getString("ITEMNUM").isEmpty())
        {
            // Deleting the new row before throwing keeps an unkeyed row from being saved with the
            // set.
            this.delete();
            throw new MXApplicationException("pmsccatapp","catalogMissing");
        }
        else
        {
            // 11L: no access check, no validation and no action
            setValue("ITEMNUM", getOwner().getString("ITEMNUM"),11L);
            setValue("ITEMSETID", getOwner().getString("ITEMSETID"),11L);
            // Locked after the copy so the user cannot point the row at a different item.
            this.setFieldFlag("ITEMNUM",MboConstants.READONLY, true);
            log.debugExit(CLASSNAME, METHOD);
        }
       
    }
    
    @Override
    public void save() throws MXException, RemoteException
    {
        final String METHOD = "save";
        log.debugEntry(CLASSNAME, METHOD);
        
                
        //Check duplicate record
        MboSetRemote catalogSecSet = this.getThisMboSet();
        // Holds the group name as the message argument for the duplicate error.
        Object[] groupName = new Object[1];
        groupName[0] = this.getString("groupname");
        MboRemote catalogSec;
        boolean exist = false;
        
        // Walks the set by index until getMbo returns null, so the row being saved is visited too.
        for (int i = 0; (catalogSec = catalogSecSet.getMbo(i)) != null; i++)
        {
          if (catalogSec.getString("groupname").equalsIgnoreCase(this.getString("groupname")))
          {
              // An equal pmsccatsecid means the row is this one, and rows marked for deletion do
              // not count. Example: ADMIN (id 5) and admin (id 7) collide, but if row 7 is marked
              // for deletion, saving row 5 passes.
              if ((catalogSec.getInt("pmsccatsecid") != this.getInt("pmsccatsecid")) && (!catalogSec.toBeDeleted()))
              {
                  exist = true;
                  break;
              }              
          }            
        }
        // Push bidi formatting of the group name into the message.
        if(exist)
        {
            if(BidiUtils.isBidiEnabled())
                groupName[0] = BidiUtils.buildAndPush(this.getName(),"groupname", (String) groupName[0], this.getUserInfo().getLangCode());
            throw new MXApplicationException("pmsccatapp","catDupSecGroup", groupName);
        }
        
        // Reached only when no duplicate was found, so a rejected row is never written.
        super.save();
        log.debugExit(CLASSNAME, METHOD);

    }
    
}
