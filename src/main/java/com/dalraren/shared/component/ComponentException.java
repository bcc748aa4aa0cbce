package com.dalraren.shared.component;

/**
 * Description: ComponentException
 * Thrown when an exception to the application specific shared component
 * occurred
 */
public class ComponentException extends Exception
{
  /**
   * Checked, so callers must catch or declare it; only a message is carried.
   */
  public ComponentException(String message)
  {
	super(message);
  }
}
