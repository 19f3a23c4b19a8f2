/*
 * Holds three backend base URLs, each made from the projek.backend system property or a default
 * host, plus its own path.
 */
package com.pelleto.projek.acc;

public class settings {

	public String url = System.getProperty("projek.backend", "https://projek.backend.example") + "/projek_new_120/";
	public String url2 = System.getProperty("projek.backend", "https://projek.backend.example") + "/projek_new/";
	public String url3 = System.getProperty("projek.backend", "https://projek.backend.example") + "/versi/";
	
}
