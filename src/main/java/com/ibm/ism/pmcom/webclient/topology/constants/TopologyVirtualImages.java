package com.ibm.ism.pmcom.webclient.topology.constants;

import java.util.HashMap;

/**
 * 
 * GUIDELINES FOR ADDING NEW IMAGES TO THE MAP
 * 
 * The format for key value pair in the VIRTUAL_IMAGES hashMap is as follows:
 * key - should be the complete name(along with extension) of the image file that the non-virtual
 * 		 node would have picked up.
 * value - should be the complete name of the virtual status image file to be used.
 * 
 */
public class TopologyVirtualImages {
	/**
	 * Maps a normal node image file name to its virtual variant; an image with no entry keeps its
	 * normal name.
	 */
	public static final HashMap<String , String > VIRTUAL_IMAGES = new HashMap<String , String >();

	static
	{
		
		// Keys must match the full file name, extension included, that a non-virtual node would
		// use, or the lookup misses.
		VIRTUAL_IMAGES.put("icon_aix_default.svg" , "icon_aix_virtual_default.svg");
		VIRTUAL_IMAGES.put("icon_computerSystem_default.svg" , "icon_computerSystem_virtual_default.svg");
		VIRTUAL_IMAGES.put("icon_hp-ux_default.svg" , "icon_hp-ux_virtual_default.svg");
		VIRTUAL_IMAGES.put("icon_linux_default.svg" , "icon_linux_virtual_default.svg");
		VIRTUAL_IMAGES.put("icon_windows_default.svg" , "icon_windows_virtual_default.svg");
		VIRTUAL_IMAGES.put("icon_solaris_default.svg" , "icon_solaris_virtual_default.svg");
	}

}
