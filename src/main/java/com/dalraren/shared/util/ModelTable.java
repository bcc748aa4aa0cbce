package com.dalraren.shared.util;

import java.util.Hashtable;

/**
 * Used by <code>FallbackProperties</code> as a storage unit.  This is
 * just a placeholder for classes inheriting from it that implement
 * Hashtable's interface.
 */
public abstract class ModelTable extends Hashtable
{
	protected String model;
	protected String file;
}
