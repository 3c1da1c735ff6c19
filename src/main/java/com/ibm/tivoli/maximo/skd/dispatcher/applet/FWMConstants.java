/*
 * Holds classpath image paths for the dispatcher applet, each built by appending a file name to
 * one shared folder prefix.
 */
package com.ibm.tivoli.maximo.skd.dispatcher.applet;

/**
 * 
 * The FWMConstants class contains constants being used throughout the FWM Implementation
 *
 */

public class FWMConstants {
	
	/**
	 * Leading slash makes the paths absolute resource paths, as used with ImageUtilities.getIcon
	 * for the reset-view icon.
	 */
	public static final String IMAGE_FOLDER = "/com/ibm/tivoli/maximo/skd/applet/images/";
	public static final String ZOOM_START = IMAGE_FOLDER + "tb_zoomToStart.png";
	public static final String START_ACTIVITY = IMAGE_FOLDER + "ac16_start.png";
	public static final String STOP_ACTIVITY = IMAGE_FOLDER + "ac16_stop.png";
	public static final String SMALL_START_ACTIVITY = IMAGE_FOLDER + "ac8_start.png";
	public static final String SMALL_STOP_ACTIVITY = IMAGE_FOLDER + "ac8_stop.png";
	public static final String COMPLETE_ACTIVITY = IMAGE_FOLDER + "st12_complete_map.png";
}
