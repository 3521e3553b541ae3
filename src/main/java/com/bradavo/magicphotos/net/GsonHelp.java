/*
 * Lazily creates one shared Gson instance on the first newInstance call, using a check, a class
 * lock and a second check.
 */
package com.bradavo.magicphotos.net;

import com.google.gson.Gson;

public class GsonHelp {

	public static Gson gson = null;

	private GsonHelp() {
	}

	public static Gson newInstance() {
		if (gson == null) {
			synchronized (GsonHelp.class) {
				// Checked again under the lock so two threads that both saw null create only one
				// Gson.
				if (gson == null) {
					gson = new Gson();
				}
			}
		}
		return gson;
	}

}
