/*
 * Draws a node as a graphic set that holds one URL graphic, whose URL is built from an image file
 * name under the applet's node icon folder. setVirtual only stores a flag, and setImage reads it
 * once when it sets the URL. So setVirtual must come first for the flag to count, and a later
 * setVirtual leaves an already set URL unchanged. When the flag is "true" in any case, the image
 * is swapped for its virtual variant from TopologyVirtualImages.
 */
package com.ibm.ism.pmcom.webclient.topology.renderer;

import com.ibm.ism.pmcom.webclient.topology.applet.TopologyApplet;
import com.ibm.ism.pmcom.webclient.topology.constants.TopologyVirtualImages;

import ilog.views.graphic.IlvGraphicSet;
import ilog.views.sdm.graphic.IlvURLGraphic;

/**
 * Renderer for SVG
 */
public class GraphicRenderer extends IlvGraphicSet {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
			"(C)Copyright IBM Corporation 2007, 2012.\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Created in customize and added to this set, so each renderer owns one URL graphic that
	 * setImage points to a new URL.
	 */
	private IlvURLGraphic graphic;
	
    private static final String defaultIcon="icon_computerSystem_default.svg";
	
    /**
     * Starts empty, so setImage takes the non-virtual branch until setVirtual stores "true".
     */
    private String virtualVal="";
    
	public GraphicRenderer() {
		super();	
		customize();	
	}
	
	private void customize(){		
		graphic = new IlvURLGraphic();
		this.addObject(graphic, false);
	}
	
	public void setVirtual(String virtual) {
		System.out.println("Inside GraphicRenderer setVirtual" + virtual);
		virtualVal=virtual;
	}
	
	public void setImage(String image) {
		System.out.println("Inside GraphicRenderer setImage" +image);
		if(image!=null && !image.equals("")){
			// The icon folder path is prefixed with no separator added, so the image value must be
			// a bare file name within that folder.
			String totalPath = TopologyApplet.NODE_ICONS_PATH ;
			if(virtualVal.equalsIgnoreCase("true")){
				System.out.println("Image is virtual-->"+virtualVal);
				// use the virtual variant of the image if the map has one
				String virtImage=TopologyVirtualImages.VIRTUAL_IMAGES.get(image)!=null?TopologyVirtualImages.VIRTUAL_IMAGES.get(image):image;
				System.out.println("Virtual Image -->"+virtImage);
				totalPath +=virtImage ;
			}else{
				System.out.println("Image is NOT virtual-->"+virtualVal);
				totalPath += image;
			}
			graphic.setURL(totalPath);
		}else{
			// A null or empty name falls back to the computer-system default icon, so every call
			// still sets a URL.
			String totalPath = TopologyApplet.NODE_ICONS_PATH +defaultIcon;
			graphic.setURL(totalPath);
		}
	}

}
