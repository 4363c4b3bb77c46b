package com.sellevo.dr.rmtj.process;

/**
 * Thrown when a process under /proc is not an Android app process.
 */
public final class AppProcessException extends Exception {
	private static final long serialVersionUID = 1L;

	public AppProcessException(int pid) {
		// Carries only the pid, which the message names for logs.
		super("process " + pid + " is not an app process");
	}
}
