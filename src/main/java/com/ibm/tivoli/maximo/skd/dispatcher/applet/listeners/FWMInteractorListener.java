package com.ibm.tivoli.maximo.skd.dispatcher.applet.listeners;

import com.ibm.tivoli.maximo.skd.dispatcher.applet.FWMActionsFacade;
import com.ibm.tivoli.maximo.skd.dispatcher.applet.renderer.FWMUtility;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.event.InteractorChangedEvent;
import ilog.views.event.InteractorListener;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.graphic.IlvReservationGraphic;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicMoveInteractor;
import ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor;
import ilog.views.gantt.model.general.IlvGeneralActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FWMInteractorListener implements InteractorListener {

  /**
   * The initial* fields hold what the selected reservation looked like when the action started,
   * and are read when the move ends.
   */
  FWMActionsFacade actionsFacade;
  Date initialStartDate;
  Date initialEndDate;
  String initialResId;
  MXResource initialResource;

  public FWMInteractorListener(FWMActionsFacade actionsFacade) {
    this.actionsFacade = actionsFacade;
  }

  /*
   * (non-Javadoc) Will be notified when the activity acions occurs. Moved, resized, inserted. Each interactor action generates 2
   * events, one that would signalize the stard and one that would signalize the end.
   * 
   * @see ilog.views.event.InteractorListener#interactorChanged(ilog.views.event.InteractorChangedEvent)
   */
  public void interactorChanged(InteractorChangedEvent event) {
    FWMUtility.getUtility().logDebugMessage("src " + event.getSource());
    FWMUtility.getUtility().logDebugMessage("old " + event.getOldValue().toString());
    // When the select interactor hands over, the selection is snapshotted before the move changes
    // it.
    if (event.getOldValue() instanceof IlvGanttSelectInteractor) {
      // select interactor signallized the beginning of an action
      // we need to determine if the user selected an activity
      List<MXReservation> selected = getSelectedReservations(event);
      if (!selected.isEmpty()) {
        MXReservation reservation = selected.get(0);
        // if we had more than one selection, this logic need to be changed here.
        initialStartDate = (Date) reservation.getActivity().getStartTime().clone();
        initialEndDate = (Date) reservation.getActivity().getEndTime().clone();
        initialResource = (MXResource) reservation.getResource();
        initialResId = initialResource.getID();
      }
    }

    if (event.getOldValue() instanceof IlvActivityGraphicMoveInteractor) {
      List<MXReservation> selected = getSelectedReservations(event);
      if (!selected.isEmpty()) {
        MXReservation reservation = selected.get(0);
        // ignoring the others
        IlvGeneralActivity currentActivity = (IlvGeneralActivity) reservation.getActivity();
        MXResource newResouce = (MXResource) reservation.getResource();
        // Now we need to determine if we have a change in the tasks resource.
        boolean mustUpdate = false;
        // Only a change of resource is sent here. Time-only changes are handled by the activity
        // listener, and nothing is sent if no start snapshot was ever taken.
        if (initialResId != null && !initialResId.equals(newResouce.getID())) {
          mustUpdate = true;
        }

        // if mustUpdate is true, submitting as a update change
        if (mustUpdate) {
          // The old resource is passed as well so the facade can move the assignment away from it.
          actionsFacade.addUpdateActivity(newResouce, (MXActivity) currentActivity, initialResource);
        }
        // just a simple debug for now...
        try {
          // Failures such as a null snapshot are caught here so that the sync below still runs.
          FWMUtility.getUtility().logDebugMessage("Same start time " + initialStartDate.equals(currentActivity.getStartTime()));
          FWMUtility.getUtility().logDebugMessage("Same end time " + initialEndDate.equals(currentActivity.getEndTime()));
          FWMUtility.getUtility().logDebugMessage("Same resource " + initialResId.equals(newResouce.getID()));
        } catch (Exception e) {
          // debug output only, failures are ignored
        }

      }
      // applying update to each fo the actions submitted
      actionsFacade.syncUpdatedAssignments();
    }
  }

  private List<MXReservation> getSelectedReservations(InteractorChangedEvent event) {
    List<MXReservation> list = new ArrayList<MXReservation>();
    IlvGraphicEnumeration ge = event.getManagerView().getManager().getSelectedObjects();
    while (ge.hasMoreElements()) {
      IlvGraphic graphic = ge.nextElement();
      if (graphic instanceof IlvReservationGraphic) {
        IlvReservationGraphic ag = (IlvReservationGraphic) graphic;
        IlvReservation tempreservation = ag.getReservation();
        // Every reservation graphic is assumed to hold an MXReservation; any other type fails this
        // cast.
        MXReservation reservation = (MXReservation) tempreservation;
        list.add(reservation);
      } else {
        FWMUtility.getUtility().logDebugMessage("nao sei " + graphic);
      }
    }
    return list;
  }

}
