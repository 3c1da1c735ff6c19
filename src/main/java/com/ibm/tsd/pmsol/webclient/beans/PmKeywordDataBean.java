/*
 * Overrides the save action of a keyword data bean. Before delegating to the parent execute, it
 * walks every row of the bean's set and rejects the save if any keyworddesc is blank. A parent
 * failure whose message carries BMXAA4211E is turned into a duplicate-keywords application error.
 * Debug entry and exit logging brackets the call, and the exit is logged in the finally block so
 * it runs on success and on each thrown error.
 */
package com.ibm.tsd.pmsol.webclient.beans;

import com.ibm.tsd.TSDSolutionMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Save override that rejects empty and duplicate keywords.
 */
public class PmKeywordDataBean extends DataBean
{

    private TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
    private static final Class<PmKeywordDataBean> CLASSNAME = PmKeywordDataBean.class;
    
    public PmKeywordDataBean() {
    }

    @Override
    public int execute() throws MXException, RemoteException {
        final String METHOD = "execute";
        if ( comLogger.isDebugEnabled() )
        {
            comLogger.debugEntry(CLASSNAME, METHOD);
        }
        try
        {
            //Get the bean 
            app.getDataBean("tsd_new_table_1");
            MboSetRemote mboSet = getMboSet();
            if (mboSet != null)
            {
                // reject the save if any keyword is empty
                MboRemote mbo = null;
                   // Rows are read by index until getMbo returns null. The first blank description
                   // throws, so no later row is checked and super.execute is never reached.
                   for (int i=0; (mbo = mboSet.getMbo(i)) != null;i++)
                   {
                       if(mbo.getString("keyworddesc").equals(""))
                       throw new TSDApplicationException(TSDSolutionMessage.CTGRD4007E_emptyKeywords);
                   }
            }        
             sessionContext.queueRefreshEvent();
             return super.execute();
        }
        catch (MXException mxe)
        {     
            // Only the message text is searched, so the code may appear anywhere in it. For
            // example, a message containing BMXAA4211E becomes CTGRD4006E, and anything else is
            // rethrown as is.
            if(mxe.getMessage().indexOf("BMXAA4211E") != -1)
            {
                throw new TSDApplicationException(TSDSolutionMessage.CTGRD4006E_duplcateKeywords);
            }
            else
                throw mxe;
        }    
        finally
        { 
          
          if ( comLogger.isDebugEnabled() )
          {
              comLogger.debugExit(CLASSNAME, METHOD);
          }
        }
   }
    
    
}
