package com.dalraren.shared.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/** 
 * A RuntimeException that wraps another Throwable.  Messages, the string
 * form and stack traces are those of the wrapped Throwable.
 */
public class WrappedException extends RuntimeException {
	protected Throwable _ex = null;

	public WrappedException(Throwable wrap_me) {
		_ex = wrap_me;
	}

	public Throwable getWrappedException() { return _ex; }

	public String getLocalizedMessage() {
		return _ex.getLocalizedMessage();
	}

	public String getMessage() {
		return _ex.getMessage();
	}

	public void printStackTrace(PrintWriter p)   { _ex.printStackTrace(p);     }
	public void printStackTrace(PrintStream p)   { _ex.printStackTrace(p);     }
	public void printStackTrace()                { _ex.printStackTrace();      }
	public String toString()                     { return _ex.toString();      }
}
