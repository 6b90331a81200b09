/*
 * Builds the camera list from the "Camera" elements, then reads the unavailable text and the
 * neighbouring replays from the feed root, not from the "Cameras" element.
 */
package com.belravel.nba.mobile.live.cameras.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The camera feed: one CameraAngle per "Camera" child, the text shown when the cameras cannot be
 * watched here, and for a replay the neighbouring replays.
 */
public class CameraData extends ArrayList<CameraAngle>
{
	private static final long serialVersionUID = 1L;

	public String unavailable_text;
	public String prevReplayId, prevReplayTitle;
	public String nextReplayId, nextReplayTitle;

	public CameraData(Node node)
	{
		// Works on the feed root or on the "Cameras" element itself.
		Node cameras = node.hasChildWithName("Cameras") ? node.getChildWithName("Cameras") : node;
		for (Node cameraNode : cameras.getChildrenWithName("Camera"))
		{
			add(new CameraAngle(cameraNode));
		}
		unavailable_text = node.getTextForChild("UnavailableText");
		// A missing or empty text falls back to a fixed default message, so unavailable_text is
		// never null or empty.
		if (unavailable_text == null || unavailable_text.length() == 0)
			unavailable_text = "This feature is currently unavailable.";

		// The previous and next replay ids and titles come from the attributes of the root's
		// PrevReplay and NextReplay children.
		Node prev = node.getChildWithName("PrevReplay");
		prevReplayId = prev.getAttributeWithName("Id");
		prevReplayTitle = prev.getAttributeWithName("Title");
		Node next = node.getChildWithName("NextReplay");
		nextReplayId = next.getAttributeWithName("Id");
		nextReplayTitle = next.getAttributeWithName("Title");
	}
}
