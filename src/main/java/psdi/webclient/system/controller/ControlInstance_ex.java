/*
 * Decides whether a control may show a record hover, and supplies the hover element from the
 * application descriptor. getRecordHover fetches and caches the element; hasRecordHover fills that
 * cache if needed, picks a data row, then checks the row's value and any signature option the
 * element names. MXException and RemoteException are printed and end in false.
 */
package psdi.webclient.system.controller;

import java.rmi.RemoteException;
import java.util.Set;

import org.w3c.dom.Element;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

public class ControlInstance_ex
{

  /**
   * Cached for the life of this object; once found, it is not fetched again.
   */
  private Element recHover = null;
  

  ControlInstance_ex()
  {
  }

  public Element getRecordHover( ControlInstance control )
  {
    String recHoverId = control.getProperty("rechover"); 
    
    // A lookup needs a non-empty rechover id, no cached element, and a non-empty rechoverattribute
    // or dataattribute.
    if( recHoverId.length() > 0 && recHover == null && 
            ( control.getProperty( "rechoverattribute" ).length() > 0 || 
            control.getProperty( "dataattribute" ).length() > 0 ) )
    {
      AppInstance app = control.getPage().getAppInstance();
      if (app != null)
        recHover = app.getAppDescriptor().getRecHover(recHoverId, control.getWebClientSession());
    }
    
    return recHover;
  }
  
//determine if record hover permission exists
  public boolean hasRecordHover( ControlInstance control, ComponentInstance component )
  {
    if( recHover == null ) 
    {
      recHover = getRecordHover( control );  
    }
    
    try
    {
      if( recHover != null )
      {
        int row = 0;      
        boolean onDetails = control.getBoolean("ontabledetails");
        
        // On a table row or table details during render, the row comes from the component's render
        // id, with the bean's current row used when that gives -1. For other events, details use
        // the current row and table rows use the event's row.
        if (control.isOnTableRow() || onDetails) {
          WebClientEvent wce = control.getWebClientSession().getCurrentEvent();
          if( wce.getType().equals( "render" ) ) {
            row = WebClientRuntime.getRowFromId( component.getRenderId() );
            
            if( row == -1 ) {
              row = control.getDataBean().getCurrentRow();
            }
          } else { 
            if( onDetails ) {
              row = control.getDataBean().getCurrentRow();
            }
            else {
              row = wce.getRow();
            }
          }
        } else if( row != control.getDataBean().getCurrentRow() ) {
          row = control.getDataBean().getCurrentRow();
        }
        
        MboRemote recMbo = control.getDataBean().getMbo( row );
        
        // No record, or an empty value in dataattribute, means no hover.
        if ( recMbo != null && recMbo.getMboValueData( control.getProperty( "dataattribute" ) ).getData().length() != 0 )
        {
          String sigOption = recHover.getAttribute("sigoption");
          // An element without a sigoption grants the hover outright.
          if( sigOption.length() > 0 )
          {
            String sigOptDatasrc = recHover.getAttribute("sigoptiondatasrc");
            String sigOptionApp = recHover.getAttribute("sigoptionapp");
            AppInstance app = control.getWebClientSession().getCurrentApp();
            // A named data source decides alone. A named app must appear in the user's upper-cased
            // app set before the record check continues. Otherwise the current app's id is used.
            if( sigOptDatasrc.length() > 0 )
            {
              DataBean dsBean = app.getDataBean( sigOptDatasrc );
              return ( dsBean != null && dsBean.hasSigOptionAccess( sigOption ));
            }
            else if( sigOptionApp.length() > 0 ) 
            {
              Set<String> userApps = control.getWebClientSession().getUserApps();
              if( !userApps.contains( sigOptionApp.toUpperCase() ) )
                return false;
            }
            else
            {
              sigOptionApp = app.getId();
            }
              
            String attr = control.getProperty( "rechoverattribute" );
            
            if( attr.length() == 0 )
            {
              attr = control.getProperty( "dataattribute" );
            }
            
             // The permission is read from the first record of the smart-find set for
             // rechoverattribute, or for dataattribute when that is empty; no record means false.
             MboSetRemote msr = control.getDataBean().getMboSetFromSmartFind( row, attr );
                
             if( msr != null )
             {
               MboRemote mbo = msr.getMbo( 0 );
               if( mbo != null ) 
               {
                 return mbo.sigopGranted( sigOptionApp.toUpperCase(), sigOption );
               }
             }
             
             return false;
          }
          
          return true;
        } 
        
        return false;
      }
    }
    catch( MXException mxe )
    {
      System.err.println("Exception thrown, record hover access denied.");
      mxe.printStackTrace();
    }
    catch( RemoteException re )
    {
      System.err.println("Exception thrown, record hover access denied.");
      re.printStackTrace();
    }
    
    return false;
  }

  
}
