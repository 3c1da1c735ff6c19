package com.ibm.ism.pmgui.webclient.scheduleview.controls;

import com.ibm.ism.pmgui.scheduleview.constants.ScheduleModelCreator;
import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;
import com.ibm.ism.pmgui.webclient.ganttview.controls.GanttViewerControl;

import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;

/**
 * Schedule Viewer Control that is responsible for handling the servlet requests
 * that are made by the Schedule Viewer Applet.
 */
public class ScheduleViewerControl extends GanttViewerControl
  {
  /**
   * Constant holding copyright notice.
   */
  public static final String COPYRIGHT =
      "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n" +
      "(C)Copyright ExampleCo 2007, 2012.\n" +
      "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
      "or disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";

  /**
   * This Class name used for logging.
   */
  private final Class<ScheduleViewerControl> CLASS = ScheduleViewerControl.class;

  /**
   * Default constructor. 
   */
  public ScheduleViewerControl()
    {
    }
  
  /**
   * This method responsible for handling Schedule views applet servlet
   * request. 
   *  
   * @param context the servlet context
   * @param request HTTP servlet request
   * @param response HTTP servlet response
   * @return Boolean indicating whether request is handled
   * @exception IOException Exception thrown when writing the response fails
   * @exception ServletException Exception thrown when serving request 
   */
  public boolean handleServletRequest(ServletContext context, 
          HttpServletRequest request, 
          HttpServletResponse response) 
        throws ServletException, IOException
    {
    // Log entries for this override use the ScheduleViewerControl class as their tag.
    final String METHOD="handleServletRequest";
    PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");

    // This is never set to false, so the request always counts as handled.
    boolean requestHandled = true;

    // Get parameters from request
    String updateType = request.getParameter("updatetype");
    
    // Check if its a call to update the Schedule model
    if (updateType != null && updateType.length() > 0)
      {
      // An empty string means the update worked. Any other value is a localized error message.
      String result;
      
      // Checked and unchecked failures are both turned into an error string, so the applet always
      // gets a serialized reply.
      try
        {
        // Get current application to get the DataBean
        AppInstance appInst = getWebClientSession().getCurrentApp();
        // The "datasrc" control property selects the bean, and the main application bean is the
        // fallback.
        String dataSrcStr = getProperty("datasrc");
        
        if (PmUiwidgetsLogHelper.isDebugEnabled())
          PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Using data source " + dataSrcStr);
        
        // A null bean is not an error here; the application bean is tried next.
        DataBean appBean = appInst.getDataBean(dataSrcStr);
        
        if (appBean == null)
          {
          if (PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Cannot find data source " + 
                               dataSrcStr + ", using main data source");
          // The fallback bean must implement ScheduleModelCreator, or the NotGanttModelCreator
          // message is returned.
          appBean = appInst.getAppBean();
          }
        
        // If found a data source, then call the {@link ScheduleModelCreator} to 
        // update the Schedule model.
        if (appBean instanceof ScheduleModelCreator)
          {
          // The node ids and time values are parsed with Long.parseLong. A missing or bad value
          // throws NumberFormatException, which is reported as GanttModelUnknownError.
          ScheduleModelCreator creator = 
          (ScheduleModelCreator) appBean;
          
          if (updateType.equalsIgnoreCase("nodeexpanded"))
            {
            // Call to expand node
            creator.ganttNodeExpanded(Long.parseLong(
                request.getParameter("uniqueid")));
            }
          else if (updateType.equalsIgnoreCase("nodecollapsed"))
            {
            // Call to collapse node
            creator.ganttNodeCollapsed(Long.parseLong(
                request.getParameter("uniqueid")));
            }
          else if (updateType.equalsIgnoreCase("viewrange"))
            {
            // Call to set view range
            Date start = new Date(Long.parseLong
                                  (request.getParameter("viewstart")));
            // The start and end values are epoch milliseconds, for example 0 maps to
            // 1970-01-01T00:00:00Z.
            Date end = new Date(Long.parseLong
                                  (request.getParameter("viewend")));
            // The creator is told the new range before the model is built, so createGanttModel
            // sees the updated range.
            creator.ganttViewRange(start, end);
            
            // Only in this branch is a model built for the given range and serialized to the
            // applet.
            IlvDefaultGanttModel ganttModel = 
              creator.createGanttModel(start, end);

            // Set the response type to a serialized Java object.
            response.setContentType("application/java-serialized-object");
            
            // Serialize the model for the view range to servlet output stream
            // and send it back to the applet.
            ServletOutputStream out = response.getOutputStream();
            // The applet reads this reply with an ObjectInputStream, so the format must match what
            // the applet expects.
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(ganttModel);
            out.close();
            PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, "");
            return requestHandled;
            }
          else
            {
            // This condition should not happen.
            PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Unknown update type: " + updateType);
            }
          // Set return to empty string to indicate model updated OK
          result = "";
          }
        else
          {
          // Found data source but not a ScheduleModelCreator, alert user.
          result = buildErrorMessage("pmgui","NotGanttModelCreator", null);
          }
        }
      catch (MXException ex)
        {
        // Log the exception details.
        ex.printStackTrace();
        // The MXException's group and key are reused, so the applet shows the same server message.
        PmUiwidgetsLogHelper.logException(CLASS, METHOD, ex);

        // Create an error message to send back to the applet.  
        if (ex.hasParameters())
          result = buildErrorMessage(ex.getErrorGroup(), ex.getErrorKey(),
                  ex.getParameters());
        else
          result = buildErrorMessage(ex.getErrorGroup(), ex.getErrorKey(),
                  null);
        }
      catch (RuntimeException ex)
        {
        // Log the exception details.
        ex.printStackTrace();
        // All unchecked failures, including bad numeric parameters, map to one generic message.
        PmUiwidgetsLogHelper.logException(CLASS, METHOD, ex);

        // Create an error message to send back to the applet.  
        result = buildErrorMessage("pmgui", "GanttModelUnknownError", null);
        }

      // Set the response type to a serialized Java object.
      response.setContentType("application/java-serialized-object");
      
      // Serialize the result string to servlet output stream and send
      // it back to the applet.
      ServletOutputStream out = response.getOutputStream();
      // The result string is serialized for the applet, which reads it back as a Java object.
      ObjectOutputStream oos = new ObjectOutputStream(out);
      oos.writeObject(result);
      out.close();
      }
    else
      {
      // Not update call, must be call to build whole Schedule model
      IlvDefaultGanttModel ganttModel;
      
      // Any failure still yields a model, so on this path the applet always receives an
      // IlvDefaultGanttModel.
      try
        {
        // Get current application to get the DataBean
        AppInstance appInst = getWebClientSession().getCurrentApp();
        // The bean is looked up the same way as on the update path, with the same fallback.
        String dataSrcStr = getProperty("datasrc");
        
        if (PmUiwidgetsLogHelper.isDebugEnabled())
          PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Using data source " + dataSrcStr);
        
        DataBean appBean = appInst.getDataBean(dataSrcStr);
        
        if (appBean == null)
          {
          if (PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "Cannot find data source " + 
                               dataSrcStr + ", using main data source");
          // The fallback bean decides whether a real model or an error model is returned.
          appBean = appInst.getAppBean();
          }
        
        // If found a data source call the data source to build the
        // entire Schedule model.
        if (appBean instanceof ScheduleModelCreator)
          {
          ScheduleModelCreator creator = 
          (ScheduleModelCreator) appBean;
          
          // Call to build the gantt model object.
          ganttModel = creator.createGanttModel();
          }
        else
          {
          // else build model with error message
          ganttModel = buildModelErrorMessage("pmgui","NotGanttModelCreator", null);
          }
        }
      catch (MXException ex)
        {
        // Log the exception details.
        ex.printStackTrace();
        // The error is logged before the error model is built, because building it calls the
        // server again.
        PmUiwidgetsLogHelper.logException(CLASS, METHOD, ex);

        // Create an error message to send back to the applet.        
        if (ex.hasParameters())
          ganttModel = buildModelErrorMessage(ex.getErrorGroup(), ex.getErrorKey(),
                  ex.getParameters());
        else
          ganttModel = buildModelErrorMessage(ex.getErrorGroup(), ex.getErrorKey(),
                  null);
        }
      catch (RuntimeException ex)
        {
        // Log the exception details.
        ex.printStackTrace();
        // Unchecked failures produce an error model carrying the generic message.
        PmUiwidgetsLogHelper.logException(CLASS, METHOD, ex);

        // Create an error message to send back to the applet.  
        ganttModel = buildModelErrorMessage("pmgui", "GanttModelUnknownError", null);
        }

      // Set the response type to a serialized Java object.
      response.setContentType("application/java-serialized-object");
      
      // Serialize the Schedule model to servlet output stream and send it
      // back to the applet.
      ServletOutputStream out = response.getOutputStream();
      // The serialized object is always an IlvDefaultGanttModel, either a real one or an error
      // model.
      ObjectOutputStream oos = new ObjectOutputStream(out);
      oos.writeObject(ganttModel);
      out.close();
      }

    // The exit entry is logged only if writing the reply did not throw.
    PmUiwidgetsLogHelper.debugExit(CLASS, METHOD, "");
    return requestHandled;
    }

  /**
   * This method is called when an error occurs. It returns a simple Schedule model
   * with an Error message on the root node
   * 
   * @param errorGroup  The error group code of a message to display to the
   *                    user as a String. For example, "iwfmap".
   * @param errorKey    The error key used to identify a message in Maximo as
   *                    a String. For example, "1032".
   * @param params      The parameters to pass to the message as an array of
   *                    Object. The parameters become substitution variables
   *                    {0}, {1}, etc. in the message. For example, "Line 17".
   * @return An IlvDefaultGanttModel whose root node carries the message
   *         produced by looking up the message group and message key in the
   *         Maximo database.
   * @exception RemoteException Exception thrown indicating remote error 
   */
  private IlvDefaultGanttModel buildModelErrorMessage(String errorGroup,
          String errorKey, Object[] params)
          throws RemoteException
    {
    // Get today's date from server
    Date currentDate = MXServer.getMXServer().getDate();

    // Create a blank model
    IlvDefaultGanttModel model = new IlvDefaultGanttModel();
    
    // Use today's date for start and finish
    IlvGeneralActivity rootActivity = 
      new IlvGeneralActivity("", "", currentDate, currentDate);
    // The root activity starts and ends at the server's current date, and carries the message in
    // its ERROR_MSG property.
    model.setRootActivity(rootActivity);
    
    // The message lookup never throws; on failure it returns "group#key".
    String msg = buildErrorMessage(errorGroup, errorKey, params);
    
    // Set the error message into a property of the root node
    rootActivity.setProperty("ERROR_MSG", msg);

    return model;
    }

  /**
   * This method is called when an error occurs. It returns an string with
   * an error message
   * 
   * @param errorGroup  The error group code of a message to display to the
   *                    user as a String. For example, "iwfmap".
   * @param errorKey    The error key used to identify a message in Maximo as
   *                    a String. For example, "1032".
   * @param params      The parameters to pass to the message as an array of
   *                    Object. The parameters become substitution variables
   *                    {0}, {1}, etc. in the message. For example, "Line 17".
   * @return  Error message as a string, or "group#key" if the lookup fails.
   */
  private String buildErrorMessage(String errorGroup, 
          String errorKey, Object[] params)
  {
  // Every branch, including the catch, assigns msg, so a non-null string is always returned.
  String msg;
  
  try
    {
    // Look up the error message in the Maximo database
    if (params != null && params.length > 0)
      {
        // The params are substituted as {0}, {1} and so on. A null or empty array takes the branch
        // without arguments.
        msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage
            (errorGroup, errorKey, getWebClientSession().getUserInfo()).getMessage(params);
      }
    else
      {
        msg = MXServer.getMXServer().getMaxMessageCache().getTaggedMessage
        (errorGroup, errorKey, getWebClientSession().getUserInfo()).getMessage();
      }
    
    }
  catch (Exception ex)
    {
    // Any lookup failure gives "group#key", such as "pmgui#GanttModelUnknownError".
    msg = errorGroup + "#" + errorKey;
    }
  
  return msg;
  }
  }
