/*
 * Reduces a camera element to the three strings the player needs. It reuses CameraAngle's parsing,
 * so both classes follow the same fallbacks, and it carries the strings through a Parcel.
 */
package com.belravel.nba.mobile.live.cameras.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravel.common.android.xml.Node;

/**
 * A camera as handed to the custom video player, which switches between the angles of a list:
 * id, title and stream url. Parcelable so the list travels in the player's Intent.
 */
public class CustomCameraAngle implements Parcelable
{
	public String id;
	public String title;
	public String url;

	public CustomCameraAngle(Node node)
	{
		// A CameraAngle is built here only for its parsing; its thumbnail url, multicast flag and
		// index are dropped.
		CameraAngle angle = new CameraAngle(node);
		id = angle.id;
		title = angle.title;
		url = angle.url;
	}

	protected CustomCameraAngle(Parcel in)
	{
		// The read order must match writeToParcel, which is id, title, url; changing either side
		// alone would mix up the fields.
		id = in.readString();
		title = in.readString();
		url = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(url);
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because the object holds only strings and no file descriptors.
		return 0;
	}

	/**
	 * Parcelable needs this CREATOR to rebuild single objects and arrays from a Parcel.
	 */
	public static final Creator<CustomCameraAngle> CREATOR = new Creator<CustomCameraAngle>()
	{
		@Override
		public CustomCameraAngle createFromParcel(Parcel in)
		{
			return new CustomCameraAngle(in);
		}

		@Override
		public CustomCameraAngle[] newArray(int size)
		{
			return new CustomCameraAngle[size];
		}
	};
}
