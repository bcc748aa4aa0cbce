package com.dalraren.shared.util;

import java.util.Vector;

/** 
 * Decorates a collection of properties with access to automatic
 * conversion and default values. If a <code>FallbackProperties</code> is
 * created to decorate a HashTable and the HashTable contains no value for a
 * given key, this object optionally contains another FallbackProperties
 * instance to consult for the same lookup.
 *
 */ 
public class FallbackProperties {
	private ModelTable store;
	private FallbackProperties fallback;

	/** Decorates a Hashtable, using the specified FallbackProperties for
	    lookups that the Hashtable cant resolve. */
	public FallbackProperties(ModelTable h, FallbackProperties next) {
		store = h;
		fallback = next;
	}

	/** Decorates a Hashtable. */
	public FallbackProperties(ModelTable h) {
		this(h, null);
	}

	/** Builds up a FallbackProperties with no backing table and no fallback. */
	public FallbackProperties() {
		this(null, null);
	}

	public Boolean getBoolean(String key, Boolean default_value) {
		Object value = store == null ? null : store.get(key);

		if (value instanceof Boolean) {
			return (Boolean)value;
		} else if (value instanceof String) {
			Boolean bool = new Boolean((String)value);
			store.put(key, bool);
			return bool;
		} else if (value == null) {
			if (fallback != null)
				return fallback.getBoolean(key, default_value);
			else
				return default_value;
		} else {
			throw new ClassCastException(key + 
					" doesn't map to a Boolean object");
		}
	}

	public boolean getBoolean(String key, boolean default_value) {
		return getBoolean(key, new Boolean(default_value)).booleanValue();
	}

	public Integer getInteger(String key, Integer default_value) {
		Object value = store == null ? null : store.get(key);

		if (value instanceof Integer) {
			return (Integer)value;
		} else if (value instanceof String) {
			Integer integer = new Integer((String)value);
			store.put(key, integer);
			return integer;
		} else if (value == null) {
			if (fallback != null)
				return fallback.getInteger(key, default_value);
			else
				return default_value;
		} else {
			throw new ClassCastException(key + 
					" doesn't map to a Integer object");
		}
	}

	public int getInt(String key, int default_value) {
		return getInteger(key, new Integer(default_value)).intValue();
	}

	public String getString(String key, String default_value) {
		Object value = store == null ? null : store.get(key);
		if (value instanceof String) {
			return (String)value;
		} else if (value == null) {
			if (fallback != null)
				return fallback.getString(key, default_value);
			else
				return default_value;
		} else if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		} else {
			throw new ClassCastException(key + 
					" doesn't map to a String object");
		}
	}

	public String getStringOrNull(String key) {
		return getString(key, null);
	}

	public String[] getStringArray(String key) {
		Object value = store == null ? null : store.get(key);
		Vector v;

		if (value instanceof String) {
			v = new Vector(1);
			v.addElement(value);
		} else if (value instanceof Vector) {
			v = (Vector)value;
		} else if (value == null) {
			if (fallback != null)
				return fallback.getStringArray(key);
			else
				return null;
		} else {
			throw new ClassCastException(key +
					" doesn't map to a String/Vector object");
		}

		String[] result = new String[v.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = (String)v.elementAt(i);
    	return result;
	}
}
