/*
 * Registers a component's record hover element with its application, but only when the control
 * grants record hover and the application has none registered yet.
 */
package psdi.webclient.system.controller;

import org.w3c.dom.Element;

public class ComponentInstance_ex
{
  ComponentInstance_ex()
  {
  }

  // add record hover capability 
  protected void buildRecHover( ComponentInstance component )
  {
    ControlInstance myControl = component.getControl();
    
    if( myControl.hasRecordHover( component ) ) {
      Element rhElement = myControl.getRecordHover();
      if( component.getPage().getAppInstance().getRecHover() == null ) {
        component.getPage().getAppInstance().setRecHover(rhElement, component);
      }
    }
  }
}
