package psdi.tloam.app.workorder;

/**
 * This interface contains all of the constants used in the
 * MOVEMODIFY code for the WorkOrder.
 */
public interface TamitMomoConstants 
{
    // Constants for WorkOrder - MoveModify - Change the status on related assets 
    String LOGGER_WO = "tloam.app.workorder";
    /**
     * Message group used with the ChangeStatusError message.
     */
    String MSG_KEY = "MoveModify";
    String ID_CHGSTA = "grid_AssetChgStatus2";
    /**
     * Same relationship name is used from work orders and multiasset rows.
     */
    String REL_TAMITCHGSTATUSPLAN = "TAMITCHGSTATUSPLAN";
}
