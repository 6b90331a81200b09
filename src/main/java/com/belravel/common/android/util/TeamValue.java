/*
 * Reads a team's name and its home and away values from an XML node's attributes into a
 * serializable holder.
 */
package com.belravel.common.android.util;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class TeamValue implements Serializable
{
	private static final long serialVersionUID = -7930488569682365336L;

	private static final String ATTR_NAME = "Name";
	private static final String ATTR_HOME = "Home";
	private static final String ATTR_AWAY = "Away";
	
	public String name;
	public String home;
	public String away;
	
	public TeamValue(Node n)
	{
		this.name = n.getAttributeWithName(ATTR_NAME);
		// Falls back to the Column attribute when Name is null or empty, so nodes that use either
		// attribute still fill name.
		if(TextUtils.isEmpty(name))
			this.name = n.getAttributeWithName("Column");
		this.home = n.getAttributeWithName(ATTR_HOME);
		this.away = n.getAttributeWithName(ATTR_AWAY);
	}
}
