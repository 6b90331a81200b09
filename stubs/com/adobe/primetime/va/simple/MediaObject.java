/* Stand-in for the Adobe media heartbeat (not served by any registry): a plain stand-in that logs the tracked media events, since no tracking server can be reached. */
package com.adobe.primetime.va.simple;

import java.util.HashMap;
import java.util.Map;

public class MediaObject {
    final Map<String, Object> values = new HashMap<>();

    public void setValue(String key, Object value) { values.put(key, value); }

    public Object getValue(String key) { return values.get(key); }
}
