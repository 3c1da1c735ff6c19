/*
 * Handles the hierarchicalmove event: if this bean holds a value for the source component's data
 * attribute, it asks a target databean to move to the matching record. The target is the bean
 * named by the control's movetodatasrc property, otherwise the results bean when there is one,
 * otherwise the app bean. The move is refused with the cancelactionsave message while pending
 * changes exist in the target, in this bean, or in the app bean when the results bean is the
 * target. When no exception is raised, the event is reported handled whether or not a move took
 * place.
 */
package com.ibm.ism.cci.webclient.beans.shared;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class CCIDataBean extends DataBean
{

    /**
     * Passed to the log helper so entry, exit and note messages name this bean.
     */
    private static final Class CLASS = CCIDataBean.class;

    
    /**
     * Moves to the record referenced by the source component's data attribute
     * in another databean. The target databean is given by the movetodatasrc
     * property of the control; without it the results bean or the app bean is used.
     * @return 1 if handled properly
     * @exception psdi.util.MXException
     * @exception java.rmi.RemoteException
     */

    public int hierarchicalmove() throws MXException, RemoteException
    {
        final String METHOD = "hierarchicalmove()";
        PmCciLogHelper.debugEntry( CLASS, METHOD, "" );
        
        WebClientEvent event = clientSession.getCurrentEvent();
        ComponentInstance component = event.getSourceComponentInstance();
        ControlInstance ctrl = event.getSourceControlInstance();
        String ctrlID = ctrl.getId();
        String dataAttribute = component.getProperty("dataattribute");
        
        //Get the linked component details
        String linkedComponentId = component.getProperty("linkedcomponent");
        // The lookup and the casts below require the linkedcomponent property to name a bound
        // component on the current page; the values read from it are only written to the debug
        // log.
        ComponentInstance linkedComponent = clientSession.getCurrentApp().getCurrentPage().getComponentInstance( linkedComponentId);
        String linkedDataAttribute = linkedComponent.getProperty("attributename");
        String value = ((BoundComponentInstance)linkedComponent).getString();
        String attribute = ((BoundComponentInstance)linkedComponent).getProperty("dataattribute");
        
        PmCciLogHelper.debugNote( CLASS, METHOD, "event = " + event + ", component = " + component + ", ctrl = " + ctrl +
                ", dataAttribute = " + dataAttribute + ", ctrlID = " + ctrlID + ", componentID = " + component.getId() +
                ", linkedComponentID = " + linkedComponentId + ", linkedComponent = " + linkedComponent +
                ", linkedDataAttribute = " + linkedDataAttribute + ", value = " + value + ", attribute = " + attribute);
        
        //only proceed if dataattrib is non-null
        if (!WebClientRuntime.isNull(getString( dataAttribute )))
        {
            PmCciLogHelper.debugNote( CLASS, METHOD, "dataAttribute found" );
            //check the results bean
            String moveToSrc = ctrl.getProperty("movetodatasrc");
            DataBean moveToBean = null;
            PmCciLogHelper.debugNote( CLASS, METHOD, "moveToSrc = " + moveToSrc );
            // An explicit movetodatasrc bean is used as given and skips the app bean save check in
            // the other branch.
            if(!WebClientRuntime.isNull(moveToSrc))
            {
                moveToBean = app.getDataBean( moveToSrc );            	
            }
            //check whether MBO is changed
            else
            {
                // Without movetodatasrc the results bean is preferred, but only when the app bean
                // has no pending changes.
                moveToBean = app.getResultsBean();
                PmCciLogHelper.debugNote( CLASS, METHOD, "moveToBean(1) = " + moveToBean );
                if(moveToBean != null)
                {
                	if( app.getAppBean().toBeSaved() )
                    {
                        throw new MXApplicationException("jspmessages","cancelactionsave");
                    }
                }
                else
                {
                	// With no results bean the app bean itself becomes the target.
                	moveToBean = app.getAppBean();
                }
            }
            
            PmCciLogHelper.debugNote( CLASS, METHOD, "moveToBean(2) = " + moveToBean );
            
            // A null target leaves the event handled with nothing moved.
            if( moveToBean != null )
            {
                // Pending changes in either the target or this bean stop the move with the same
                // cancelactionsave message.
                if( moveToBean.toBeSaved() ||  toBeSaved() )
                {
                    throw new MXApplicationException("jspmessages","cancelactionsave");
                }
                PmCciLogHelper.debugNote( CLASS, METHOD, "calling moveToMboFromDataBean" );
                // Passes this bean and the attribute name so the target can find the record from
                // this bean's value for that attribute.
                moveToBean.moveToMboFromDataBean( this, dataAttribute );
            }   
        }
        
        PmCciLogHelper.debugExit( CLASS, METHOD, "EVENT_HANDLED" );
        return EVENT_HANDLED;
    }   
    
}
