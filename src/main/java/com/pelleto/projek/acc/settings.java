package com.pelleto.projek.acc;

public class settings {

	public String url = "https://projek.backend.example/projek_new_120/";
	public String url2 = "https://projek.backend.example/projek_new/";
	public String url3 = "https://projek.backend.example/versi/";
	
}
