/*
 * Base for scheduling error reports that resolve to a message group, a message name chosen by each
 * subclass, and substitution parameters. A subclass constructor calls loadInfo with the work order
 * or task record, which fills isTask, woNum, taskNum and langCode. getParameters and
 * getParameterStrings then read those fields, so loadInfo must run before any parameter is
 * requested.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.BidiUtils;
import psdi.util.MXException;

public abstract class ScheduleError {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - "
            + "Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = ScheduleError.class;

    protected boolean isTask;

    protected String woNum = null;

    protected String taskNum = null;

    protected String langCode = "";

    /**
     * For a task, woNum holds the parent value and taskNum the task id; otherwise only woNum is
     * set from wonum and taskNum stays null. When bidirectional text support is on, each value
     * goes through BidiUtils.buildAndPush with the record name, attribute and language code.
     */
    protected void loadInfo(MboRemote woMbo) throws MXException, RemoteException {

        isTask = woMbo.getBoolean("istask");

        String woName = woMbo.getName();
        langCode = woMbo.getUserInfo().getLangCode();

        if (isTask) {
            if (!BidiUtils.isBidiEnabled()) {
                woNum = woMbo.getString("parent");
                taskNum = woMbo.getString("taskid");
            } else {
                woNum = BidiUtils.buildAndPush(woName, "parent", woMbo.getString("parent"), langCode);
                taskNum = BidiUtils.buildAndPush(woName, "taskid", woMbo.getString("taskid"), langCode);
            }
        } else {
            if (!BidiUtils.isBidiEnabled()) {
                woNum = woMbo.getString("wonum");
            } else {
                woNum = BidiUtils.buildAndPush(woName, "wonum", woMbo.getString("wonum"), langCode);
            }
        }

    }

    public String getMessageGroup() {
        return "pmchg";
    }

    public abstract String getMessageName(boolean noContext);

    public Object[] getParameters() {
        return getParameters(false);
    }

    /**
     * Copies the strings into an Object array element by element and returns null when
     * getParameterStrings gives null, so a subclass override of getParameterStrings also shapes
     * this result.
     */
    public Object[] getParameters(boolean noContext) {

        Object[] array = null;
        String[] strings = getParameterStrings(noContext);
        if (strings != null) {
            array = new Object[strings.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = strings[i];
            }
        }
        return array;
    }

    public String[] getParameterStrings() {
        return getParameterStrings(false);
    }

    /**
     * With noContext no parameters are returned; otherwise a task yields task number then work
     * order number, and a non-task yields just the work order number.
     */
    public String[] getParameterStrings(boolean noContext) {
        String[] array = null;
        if (noContext) {
            array = null;
        } else {
            if (isTask) {
                array = new String[] { taskNum, woNum };
            } else {
                array = new String[] { woNum };
            }
        }
        return array;
    }

}
