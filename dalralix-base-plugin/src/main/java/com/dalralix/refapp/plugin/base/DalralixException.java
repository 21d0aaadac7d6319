package com.dalralix.refapp.plugin.base;

/**
 * Checked exception used by the licensing code; each constructor passes its arguments straight to
 * Exception.
 */
public class DalralixException extends Exception {
	
	
	private static final long serialVersionUID = 5837866229998129526L;

	/**
	 * Constructor.
	 */
	public DalralixException() {
	}

	/**
	 * Constuctor.
	 * 
	 * @param message message
	 * @param cause cause
	 */
	public DalralixException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor. 
	 * 
	 * @param message message
	 */
	public DalralixException(String message) {
		super(message);
	}

	/**
	 * Constructor.
	 * 
	 * @param cause cause
	 */
	public DalralixException(Throwable cause) {
		super(cause);
	}


}
