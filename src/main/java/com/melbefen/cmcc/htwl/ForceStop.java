/*
 * One method through which callers ask an object to stop ongoing work.
 */
package com.melbefen.cmcc.htwl;

public interface ForceStop {
	public void forceStop();
}
