/*
 * Builds the player's list of angles from the "Camera" elements and reads the id of the camera to
 * open first from the feed root.
 */
package com.belravel.nba.mobile.live.cameras.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The camera feed as the custom video player uses it: the angles in feed order and the id of the
 * camera to open first ("DefaultCamera").
 */
public class CustomCameraData extends ArrayList<CustomCameraAngle>
{
	private static final long serialVersionUID = 1L;

	public String defaultCameraID;

	public CustomCameraData(Node node)
	{
		Node cameras = node.hasChildWithName("Cameras") ? node.getChildWithName("Cameras") : node;
		for (Node cameraNode : cameras.getChildrenWithName("Camera"))
		{
			add(new CustomCameraAngle(cameraNode));
		}
		// Read from the root, not from "Cameras". A null value becomes "", so callers can compare
		// it without a null check.
		defaultCameraID = node.getTextForChild("DefaultCamera");
		if (defaultCameraID == null)
			defaultCameraID = "";
	}
}
