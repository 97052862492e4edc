/*
 * Shared on/off flag; after stop(), pending request callbacks ignore their results.
 */
package com.dalrivik.tygerjoyspell.request;

public class BaseHttpControl {
	public boolean isRun;
	
	public BaseHttpControl() {
		isRun=true;
	}
	
	public void stop(){
		isRun=false;
	}
	
	public void start(){
		isRun=true;
	}
}
