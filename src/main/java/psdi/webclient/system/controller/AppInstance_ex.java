/*
 * Resolves the display label for an application's key attribute, and returns an empty string
 * rather than null on every path.
 */
package psdi.webclient.system.controller;

import psdi.mbo.MboValueInfoStatic;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.erm.UIERMAttribute;
import psdi.webclient.system.runtime.WebClientRuntime;

public class AppInstance_ex
{
  AppInstance_ex()
  {
  }


  public String getKeyLabel( AppInstance app )
  {
    // When WebClientRuntime.is7504FPEnabled() is false, no lookup happens and the label is empty.
    if( !WebClientRuntime.is7504FPEnabled() )
    {
      return "";
    }

    String keyLabel = "";

    DataBean dataBean = app.getDataBean();

    if ( dataBean != null )
    {
      String keyAttribute = dataBean.getKeyAttribute();

      if( !WebClientRuntime.isNullCheck( keyAttribute ) )
      {

        UIERMAttribute ermAttribute= ( UIERMAttribute ) dataBean.getUIERMEntity().getAttribute( keyAttribute );

        if( ermAttribute != null )
        {
          keyLabel = ermAttribute.getLabelForAttribute( app.getWebClientSession() );
        }

        // The ERM label takes precedence. The MBO value info title is used only when isNullCheck
        // reports the ERM label as missing. A failed lookup leaves mvis null, so the label is left
        // unchanged.
        if( WebClientRuntime.isNullCheck( keyLabel ) )
        {
          MboValueInfoStatic mvis = null;

          try
          {
            mvis = dataBean.getMboValueInfo( keyAttribute );
          }
          catch( Exception e )
          {
          }

          if( mvis != null )
          {
            keyLabel = mvis.getTitle();
          }
        }
      }

    }
    // A label that came back as the literal text "null" is treated like a missing one.
    if ( keyLabel == null || keyLabel.equals("null"))
      keyLabel = "";

    return keyLabel;
  }
}
