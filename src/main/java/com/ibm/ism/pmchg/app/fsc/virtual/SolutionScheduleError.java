/*
 * Builds the message for a failed schedule calculation from failure flags that the caller sets
 * after construction. The constructor loads work order and task identity through loadInfo, and the
 * setters raise individual flags. getMessageName picks one message by a fixed priority, while
 * getParameterStrings adds the maximum duration when the windows-too-short flag is set. Several
 * flags may be true at once, but only the highest-priority one decides the message name.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.BidiUtils;
import psdi.util.MXException;

public class SolutionScheduleError extends ScheduleError {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - "
            + "Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = SolutionScheduleError.class;

    /**
     * The failure flags start false and change only through their setters, which store whatever
     * value is passed.
     */
    private boolean siblingViewFailed = false;

    private boolean ownerShiftViewFailed = false;

    private boolean changeWindowViewFailed = false;

    private boolean ciLoadingViewFailed = false;

    private boolean restrictedBlackoutPeriodViewFailed = false;

    private boolean lockdownBlackoutPeriodViewFailed = false;

    private boolean ownerLoadingViewFailed = false;

    private boolean noWindowIntersections = false;

    private boolean timeWindowsTooShort = false;

    /**
     * Written only by setTimeWindowsTooShort and stays null until then.
     */
    private String maxDuration;

    public SolutionScheduleError(MboRemote woMbo) throws MXException, RemoteException {
        loadInfo(woMbo);
    }

    public void setSiblingViewFailed(boolean siblingViewFailed) {
        this.siblingViewFailed = siblingViewFailed;
    }

    public void setOwnerShiftViewFailed(boolean ownerShiftViewFailed) {
        this.ownerShiftViewFailed = ownerShiftViewFailed;
    }

    public void setChangeWindowViewFailed(boolean changeWindowViewFailed) {
        this.changeWindowViewFailed = changeWindowViewFailed;
    }

    public void setCiLoadingViewFailed(boolean ciLoadingViewFailed) {
        this.ciLoadingViewFailed = ciLoadingViewFailed;
    }

    public void setRestrictedBlackoutPeriodViewFailed(boolean restrictedBlackoutPeriodViewFailed) {
        this.restrictedBlackoutPeriodViewFailed = restrictedBlackoutPeriodViewFailed;
    }

    public void setLockdownBlackoutPeriodViewFailed(boolean lockdownBlackoutPeriodViewFailed) {
        this.lockdownBlackoutPeriodViewFailed = lockdownBlackoutPeriodViewFailed;
    }

    public void setOwnerLoadingViewFailed(boolean ownerLoadingViewFailed) {
        this.ownerLoadingViewFailed = ownerLoadingViewFailed;
    }

    public void setNoWindowIntersections(boolean noWindowIntersections) {
        this.noWindowIntersections = noWindowIntersections;
    }

    /**
     * Stores the duration text alongside the flag. When bidirectional text support is on, the text
     * goes through BidiUtils.buildAndPush with empty record and attribute names; langCode was
     * already filled by loadInfo in the constructor.
     */
    public void setTimeWindowsTooShort(boolean timeWindowsTooShort, String maxDuration) {

        this.timeWindowsTooShort = timeWindowsTooShort;

        if (!BidiUtils.isBidiEnabled()) {
            this.maxDuration = maxDuration;
        } else {
            this.maxDuration = BidiUtils.buildAndPush("","", maxDuration, langCode);
        }

    }

    /**
     * Checks the flags in order from sibling view down to windows too short and returns the name
     * for the first one set, or an empty string when none is. noContext selects the generic For
     * This variant. Otherwise only the sibling, intersection and too-short cases tell tasks from
     * activities; the owner shift, change window, CI loading, blackout and owner loading cases
     * always use the For Task name. For example, with ciLoadingViewFailed and
     * noWindowIntersections both true and noContext false, the result is
     * NoSchedSolutionForTask_NoCLV.
     */
    @Override
    public String getMessageName(boolean noContext) {

        String name = "";

        if (siblingViewFailed) {
            if (noContext) {
                name = "NoSchedSolutionForThis_NoTDV";
            } else {
                if (isTask) {
                    name = "NoSchedSolutionForTask_NoTDV";
                } else {
                    name = "NoSchedSolutionForActivity_NoTDV";
                }
            }
        } else if (ownerShiftViewFailed) {
            if (noContext) {
                name = "NoSchedSolutionForThis_NoOSV";
            } else {
                name = "NoSchedSolutionForTask_NoOSV";
            }
        } else if (changeWindowViewFailed) {
            if (noContext) {
                name = "NoSchedSolutionForThis_NoCWV";
            } else {
                name = "NoSchedSolutionForTask_NoCWV";
            }
        } else if (ciLoadingViewFailed) {
            if (noContext) {
                name = "NoSchedSolutionForThis_NoCLV";
            } else {
                name = "NoSchedSolutionForTask_NoCLV";
            }
        } else if (restrictedBlackoutPeriodViewFailed) {
            if (noContext) {
                name = "NoSchedSolutionForThis_NoBPVRS";
            } else {
                name = "NoSchedSolutionForTask_NoBPVRS";
            }
        } else if (lockdownBlackoutPeriodViewFailed) {
            if (noContext) {
                name = "NoSchedSolutionForThis_NoBPVLK";
            } else {
                name = "NoSchedSolutionForTask_NoBPVLK";
            }
        } else if (ownerLoadingViewFailed) {
            if (noContext) {
                name = "NoSchedSolutionForThis_NoOLV";
            } else {
                name = "NoSchedSolutionForTask_NoOLV";
            }
        } else if (noWindowIntersections) {
            if (noContext) {
                name = "NoSchedSolutionForThis";
            } else if (isTask) {
                name = "NoSchedSolutionForTask";
            } else {
                name = "NoSchedSolutionForActivity";
            }
        } else if (timeWindowsTooShort) {
            if (noContext) {
                name = "NoSchedSolutionForThis_TooShort";
            } else if (isTask) {
                name = "NoSchedSolutionForTask_TooShort";
            } else {
                name = "NoSchedSolutionForAct_TooShort";
            }
        }

        return name;

    }

    /**
     * Parameter order is task number, work order number, then maximum duration for a task, with
     * the task number dropped for an activity. With noContext only the maximum duration is
     * returned, or null when the too-short flag is off. The duration is appended whenever
     * timeWindowsTooShort is set, regardless of which flag chose the message name.
     */
    @Override
    public String[] getParameterStrings(boolean noContext) {

        String[] array = null;
        if (noContext) {
            if (timeWindowsTooShort) {
                array = new String[] { maxDuration };
            } else {
                array = null;
            }
        } else {
            if (isTask) {
                if (timeWindowsTooShort) {
                    array = new String[] { taskNum, woNum, maxDuration };
                } else {
                    array = new String[] { taskNum, woNum };
                }

            } else {
                if (timeWindowsTooShort) {
                    array = new String[] { woNum, maxDuration };
                } else {
                    array = new String[] { woNum };
                }
            }
        }

        return array;
    }

} // SolutionScheduleError
