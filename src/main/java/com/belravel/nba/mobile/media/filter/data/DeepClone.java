/*
 * Deep-copies a Serializable object by writing it to an in-memory byte array with Java
 * serialization and reading a new object back.
 */
package com.belravel.nba.mobile.media.filter.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Copies an object graph by serializing and reading it back, so the copy shares no mutable part
 * with the original.
 */
public class DeepClone
{
	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T deepClone(T object)
	{
		// A null object gives null, with nothing serialized.
		if (object == null)
			return null;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			// Closed before toByteArray so that all buffered data is flushed into the bytes.
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			// The copy is a new graph of the same classes; transient fields come back with their
			// default values.
			T copy = (T) in.readObject();
			in.close();
			return copy;
		}
		catch (IOException | ClassNotFoundException e)
		{
			// A non-serializable object anywhere in the graph surfaces here as an unchecked
			// IllegalStateException that wraps the cause.
			throw new IllegalStateException("Object could not be cloned", e);
		}
	}
}
