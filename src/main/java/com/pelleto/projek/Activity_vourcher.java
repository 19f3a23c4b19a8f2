/*
 * Shows the signed-in user's voucher screen: a shareable invitation voucher, the voucher balance
 * and a list of held vouchers, each loaded by its own AsyncTask that reads the user id from the
 * preferences and calls a script under urls.url. onCreate starts get_notife, get_data_voucher_log
 * and get_saldo_diskon, whose results land in activity fields that the share button and the rows
 * then read. Sharing sets di_hitung_voucher, which onPause turns into an insert request and
 * onResume or onBackPressed clear. Tapping an inactive row can run aktifkan_voucher, which on
 * success raises the shown balance and reloads the list.
 */
package com.pelleto.projek;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelleto.projek.acc.JSONParser;
import com.pelleto.projek.acc.settings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_vourcher extends AppCompatActivity {
    TextView txt_body_voucher,status_voucher;
    Button btn_bagi_voucher;
	/**
	 * Every request below appends a script name and query to urls.url.
	 */
	settings urls=new settings();
	TextView txt_header_voucher,my_voucher,status_voucher_ada;

	/**
	 * Filled by get_notife and read by the share button; s_count starts at "0" so the limit check
	 * can parse it before the server answers. s_tambah comes from aktifkan_voucher, and aktive
	 * holds the flag of the row last built by get_data_voucher_log.
	 */
	String s_header,s_keterangan,s_voucher,s_url,s_count="0",s_tambah,aktive=null;
	/**
	 * With both this and s_count still "0", 0 > 0 is false and sharing is allowed.
	 */
	String s_max_admin="0";
	private static final String PREFER_NAME = "AndroidExamplePref";
	UserSessionManager session;

	SharedPreferences sharedPreferences;
	ProgressDialog pg ;
	/**
	 * Shared by the tasks: each one overwrites it with the result array of its own response.
	 */
	JSONArray array=null;
	public static final String KEY_EMAIL = "email";
	public static final String KEY_ID = "id";
	public static final String KEY_NAMA = "nama";
	public static final String KEY_NO_USER = "no_user";

    /**
     * Balance from get_saldo_diskon; it stays 0 when the request or parsing fails, so the label
     * then reads Rp.0.
     */
    int i_saldo_voucher;
	/**
	 * Rows parsed by get_data_voucher_log, one map per voucher with six string keys.
	 */
	ArrayList<HashMap<String, String>> list_voucher;
	LinearLayout ln_utama;

	ProgressDialog dialog;
	ListAdapter  adapter;

	/**
	 * Set to "1" once a share is launched; onPause sends insert only while it is "1", and onResume
	 * and onBackPressed set it back to "0".
	 */
	String di_hitung_voucher ="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher);

		list_voucher= new ArrayList<HashMap<String, String>>();
		sharedPreferences = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
	
		session=new UserSessionManager(getApplicationContext());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
		// The tasks start before the views below are looked up; this works because AsyncTask runs
		// onPostExecute on the main thread only after onCreate has returned. get_notife's
		// onPreExecute does run here at once and shows pg.
		new get_notife().execute();
		
		new get_data_voucher_log().execute();									
	
        btn_bagi_voucher=(Button)findViewById(R.id.btn_bagi_voucher);
		ln_utama=(LinearLayout)findViewById(R.id.ln_utama);
   		my_voucher=(TextView)findViewById(R.id.txt_my_voucher);
        txt_body_voucher=(TextView)findViewById(R.id.txt_body_voucher);
		txt_header_voucher=(TextView)findViewById(R.id.txt_header_voucher);
		
		new get_saldo_diskon().execute();
        btn_bagi_voucher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            	// Blocks sharing only when the server count is strictly above max_admin: count "3"
            	// with max "3" still shares, while count "4" shows the limit dialog.
            	if(Integer.parseInt(s_count.trim()) > Integer.parseInt(s_max_admin.trim())){

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activity_vourcher.this);    
                    alertDialog.setMessage("Invitasi anda melebihi ketentuan admin sebanyak "+s_max_admin+" invitasi");    
                    alertDialog.setIcon(R.drawable.ic_launcher);    
                    alertDialog.setPositiveButton("OK",    
                            new DialogInterface.OnClickListener() {    
                                public void onClick(DialogInterface dialog, int which) {  
                                	

                                }
                            });    
                    
                    alertDialog.show(); 
            	}
            	else{
					// Shares the invitation URL as text, with the description plus voucher id as
					// subject, through the system chooser.
					Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TEXT,s_url);
					sendIntent.putExtra(Intent.EXTRA_SUBJECT,s_keterangan+" "+s_voucher.trim());
					startActivity(Intent.createChooser(sendIntent,"Share"));

					// Marks the share so the onPause caused by moving to the chooser reports it to
					// the server.
					di_hitung_voucher ="1";
            	}
            }
        });

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The up arrow enabled in onCreate arrives as android.R.id.home and closes the screen;
	    // every item is still passed to the superclass.
	    switch(item.getItemId()){
          case android.R.id.home:
        	  finish();
         }
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a launched share is reported; other pauses send nothing.
		if(di_hitung_voucher.equals("1")){

			Log.v("action","action");
			new insert().execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		 di_hitung_voucher ="0";

		Log.v("semula","semula");
	}

	@Override
	public void onBackPressed() {
		 // Cleared before super finishes the activity, so the onPause that follows sends no
		 // insert.
		 di_hitung_voucher ="0";
		super.onBackPressed();

	}

	/**
	 * Reports a completed share to insert_banyak_vouher.php for the stored user id; it shows
	 * nothing and returns null.
	 */
	class insert extends AsyncTask<String , String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		@Override
		protected String doInBackground(String... params) {

			String surl=urls.url+"insert_banyak_vouher.php";

			try {
				String Ss_id_user=sharedPreferences.getString(KEY_ID, "");
				// The id is URL-encoded as UTF-8 before it goes into the query string; if the
				// encoding throws, no request is sent.
				String ssid_user=URLEncoder.encode(Ss_id_user, "utf-8");

				surl=surl+ "?id_user="+ssid_user;

				getRequest2(surl);

			} catch (UnsupportedEncodingException e) {
			}

			return null;
		}
		
		/**
		 * Runs a blocking GET with a fresh DefaultHttpClient and hands the response to request;
		 * network errors are dropped.
		 */
		public void getRequest2(String SUrl) {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(SUrl);

			HttpResponse response;
			try {
				response = client.execute(request);
				 
			    request(response);
			} catch (Exception e) {
			}
		}
		/**
		 * Reads the whole body line by line, adding a newline after each line; returns "Error" if
		 * reading throws.
		 */
		private String request(HttpResponse response){
	        String result = "Error";
	        try{
	            InputStream in = response.getEntity().getContent();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	            StringBuilder str = new StringBuilder();
	            String line = null;
	            while((line = reader.readLine()) != null){
	                str.append(line + "\n");
	            }
	            in.close();
	            result = str.toString();
	        }catch(Exception ex){
	        }
	        return result;
	    }
		
		protected void onPostExecute(String result)
	    {
			// onPostExecute already runs on the main thread, so runOnUiThread runs the empty block
			// at once.
			runOnUiThread(new Runnable () {

			    public void run() {
			        			        				        			  
			        }
			});
	    }
	}
	/**
	 * Loads the shareable voucher text and the share limit from select_view_bagikan.php behind a
	 * non-cancelable progress dialog kept in pg.
	 */
	class get_notife extends AsyncTask<String , String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pg = new ProgressDialog(Activity_vourcher.this);
			pg.setMessage("Please Wait...");
			pg.setCancelable(false);
			pg.show();

		}
		@Override
		protected String doInBackground(String... params) {

			JSONParser jParser = new JSONParser();
			String surl = urls.url+"select_view_bagikan.php?id_user="+sharedPreferences.getString(KEY_ID,"").trim();
			// If AmbilJson yields null, getJSONArray throws and the catch leaves every field as it
			// was.
			JSONObject json=jParser.AmbilJson(surl);

			 try {

		            array=json.getJSONArray("result");
		            // Each element overwrites all six fields, so with several elements the last
		            // one wins.
		            for(int i = 0; i < array.length(); i++){
		            	JSONObject ar=array.getJSONObject(i);
		            	s_keterangan = ar.getString("keterangan");
		            	s_voucher =ar.getString("id_voucher");
		            	s_url = ar.getString("url");
		            	s_count = ar.getString("count");
		            	s_max_admin = ar.getString("max_admin");
		            	s_header = ar.getString("header");
		       
		            }
		            	 
		        } catch (Exception e) {
		        }     			

			return null;
		}
		protected void onPostExecute(String result)
		{																
			// pg is dismissed even when parsing failed.
			pg.dismiss();		
			runOnUiThread(new Runnable () {

			    public void run() {
			    									

					 // Without braces the null check guards only the body text; the header line
					 // runs regardless.
					 if (s_voucher != null)
					 txt_body_voucher.setText(s_keterangan+" "+s_voucher.trim());
					 txt_header_voucher.setText(s_header);

			        }
			});
		}
	}
	/**
	 * Fetches the voucher balance from select_saldo_diskon.php and writes it into my_voucher.
	 */
	class get_saldo_diskon extends AsyncTask<String , String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	

		}
		@Override
		protected String doInBackground(String... params) {

			JSONParser jParser = new JSONParser();
			String surl = urls.url+"select_saldo_diskon.php?id_user="+sharedPreferences.getString(KEY_ID,"").trim();
			JSONObject json=jParser.AmbilJson(surl);

			 Log.v("URL select saldo diskon", urls.url+"select_saldo_diskon.php?id_user="+sharedPreferences.getString(KEY_ID,"").trim());
			 try {

		            array=json.getJSONArray("result");
		            for(int i = 0; i < array.length(); i++){
		            	JSONObject ar=array.getJSONObject(i);

		            	// Only the last element's saldo is kept; getInt also accepts a numeric
		            	// string.
		            	i_saldo_voucher = ar.getInt("saldo");
		            	
		       
		            }
		            	 
		        } catch (Exception e) {
		        }

			return null;
		}
		protected void onPostExecute(String result)
		{																
			runOnUiThread(new Runnable () {

			    public void run() {


					// The prefix is 22 characters long; aktifkan_voucher depends on that length
					// when it parses the amount back out of this label.
					my_voucher.setText("My voucher saldo : Rp."+String.valueOf(i_saldo_voucher));

			        }
			});
		}
	}

	/**
	 * Adapter over two parallel lists: getCount uses the address list, so the distance list must
	 * hold at least as many items.
	 */
	class TestAdapter extends BaseAdapter {
		ArrayList<String> listalamat,listjarak;

		Context mContext;
		
		public TestAdapter(Context context, ArrayList<String> list_alamat, ArrayList<String> list_jarak) {
			 mContext = context;
			 listalamat = list_alamat;
			 listjarak = list_jarak;
		}

		public int getCount() {
			return listalamat.size();

		}

		/**
		 * Returns null for every position; getView reads the lists directly.
		 */
		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on each call without reusing convertView, showing the address and the
		 * distance with a " km" suffix.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		

			View gridView = inflater.inflate(R.layout.row_tab_api_google, parent, false);
			TextView txt_header = (TextView)gridView.findViewById(R.id.txt_header);
			TextView txt_body = (TextView)gridView.findViewById(R.id.txt_body);
			TextView txt_jarak = (TextView)gridView.findViewById(R.id.txt_jarak);

			txt_body.setText(listalamat.get(position));
			txt_jarak.setText(listjarak.get(position)+" km");

		 
	        return gridView;
		}


	}
	
	/**
	 * Redeems the voucher code passed as params[0] through insert_voucher_user.php and reacts to
	 * the returned status_kode.
	 */
	class aktifkan_voucher extends AsyncTask<String , String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
				dialog= new ProgressDialog(Activity_vourcher.this);
		       	dialog.setMessage("Please wait...");     	    
			    dialog.setCancelable(false);  
			    dialog.show();
		
		}
		@Override
		protected String doInBackground(String... params) {
			String status_kode=null;
			JSONParser jParser = new JSONParser();
			String surl = urls.url+"insert_voucher_user.php?id_user="+sharedPreferences.getString(KEY_ID,"").trim()+"&kode_promo="+params[0];
			JSONObject json=jParser.AmbilJson(surl);

			 Log.v("url voucher ", urls.url+"insert_voucher_user.php?id_user="+sharedPreferences.getString(KEY_ID,"").trim()+"&kode_promo="+params[0]);
			 try {

		            array=json.getJSONArray("result");
		            for(int i = 0; i < array.length(); i++){
		            	JSONObject ar=array.getJSONObject(i);
		            	// status_kode and bertambah from the last element are kept; any failure
		            	// leaves status_kode null, which onPostExecute reports as a connection
		            	// problem.
		            	status_kode = ar.getString("status_kode");
		            	s_tambah = ar.getString("bertambah");
		            	
		       
		            }
		            	 
		        } catch (Exception e) {
		        }
			
			return status_kode;
		}
		protected void onPostExecute(final String result)
	    {																
			runOnUiThread(new Runnable () {

			    public void run() {
			    	dialog.dismiss();							
			    // Branches on the trimmed status: null gives the connection toast, "used" and
			    // "tidak_ada" show fixed dialogs, "use" credits the balance, and any other value
			    // shows the limit dialog quoting s_tambah.
			    if(result == null){
			    	Toast.makeText(Activity_vourcher.this, "Periksa koneksi internet anda", Toast.LENGTH_SHORT).show();
			    }else
			    if(result.trim().equals("used")){
			    	
			    	
		        	   AlertDialog.Builder alertDialog =  new AlertDialog.Builder(Activity_vourcher.this);     
				    	alertDialog.setCancelable(false);
				    alertDialog.setMessage("Voucher Sudah pernah di gunakan");     
				    alertDialog.setIcon(R.drawable.ic_launcher);    
			        alertDialog.setPositiveButton("oke",    
			                new DialogInterface.OnClickListener() {    
			                    public void onClick(DialogInterface dialog, int which) {       
			                      
			      
			                    }
			                });    
			      
			         alertDialog.show(); 
			        	 
			       
			        }else
			        	if(result.trim().equals("tidak_ada")){
				        	   AlertDialog.Builder alertDialog =  new AlertDialog.Builder(Activity_vourcher.this);    
				        	   alertDialog.setMessage("Maaf Voucher Tidak Ada");
				        	   alertDialog.setCancelable(false);
				        	   alertDialog.setIcon(R.drawable.ic_launcher); 
				        	   alertDialog.setPositiveButton("oke",
					                new DialogInterface.OnClickListener() {
					                    public void onClick(DialogInterface dialog, int which) {

					                    
					                    } 
					                });
					                           
				              alertDialog.show(); 
				      }
			         
				    else if(result.trim().equals("use")){
				    	
				    	int i_tambah =  Integer.parseInt(s_tambah);
				    	// Strips the 22-character "My voucher saldo : Rp." prefix and adds the
				    	// credited amount: a label of Rp.5000 with bertambah "2000" gives 7000,
				    	// which is written back with the same prefix.
				    	int i_hasil=Integer.parseInt(my_voucher.getText().toString().trim().substring(22))+i_tambah;
				    	Log.v("my_voucher.getText().toString().trim().substring(22)", my_voucher.getText().toString().trim().substring(19)); 
				    	my_voucher.setText("My voucher saldo : Rp."+String.valueOf(i_hasil));
				    	AlertDialog.Builder alertDialog =  new AlertDialog.Builder(Activity_vourcher.this);    	
				    	alertDialog.setCancelable(false);
				    	alertDialog.setMessage("Selamat voucher anda telah aktif saldo anda sudah kami tambahkan");    
				    	alertDialog.setIcon(R.drawable.ic_launcher);
				    	alertDialog.setPositiveButton("oke",
				    			new DialogInterface.OnClickListener() {
				    				public void onClick(DialogInterface dialog, int which) {		                      
				    	                   
				    				}
				    			});

				    	alertDialog.show();
				    	
				    	// Old rows are removed first because get_data_voucher_log appends one view
				    	// per voucher, so a reload without clearing would show every row twice.
				    	ln_utama.removeAllViews();
				   
				    	
				    	new get_data_voucher_log().execute();
				    }    
		           else{
		        	
		        	   AlertDialog.Builder alertDialog =  new AlertDialog.Builder(Activity_vourcher.this);    
		        	   alertDialog.setMessage("Maaf Saldo Voucher telah melampaui ketentuan admin yaitu Rp."+s_tambah);
		        	   alertDialog.setCancelable(false);
		        	   alertDialog.setIcon(R.drawable.ic_launcher); 
		        	   alertDialog.setPositiveButton("oke",
			                new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int which) {

			                    } 
			                });
			                           
		              alertDialog.show(); 
		        	 
				    }
		    
			        }																		
			});
	    }
	}
	
	/**
	 * Loads the user's voucher log from select_voucher_log.php into list_voucher, then builds one
	 * row view per entry inside ln_utama.
	 */
	private class get_data_voucher_log extends AsyncTask<Void, Void, String[]> {
		
		@Override
		protected String[] doInBackground(Void... params) {

			// Clearing before the request makes a reload replace the list instead of growing it.
			list_voucher.clear();	
			
			JSONParser jParser = new JSONParser();
            
			String surl = urls.url+"select_voucher_log.php?id_user="+sharedPreferences.getString(KEY_ID,"").trim();
			JSONObject json=jParser.AmbilJson(surl);	 
			
			try {
			
	            array=json.getJSONArray("result");
	            for(int i = 0; i < array.length(); i++){
	            	JSONObject ar=array.getJSONObject(i);
	            	String body_promo = ar.getString("body_promo");
	            	String header_promo = ar.getString("header_promo");
	            	String kode_promo = ar.getString("kode_promo");
	            	// This local shadows the activity field aktive; only onPostExecute writes the
	            	// field.
	            	String aktive = ar.getString("aktive");
	            	String url_gambar =ar.getString("url_gambar");
	            	String url_link =ar.getString("url_link");
	                
	                // Each map holds all six keys, so the copy loop in onPostExecute sets every
	                // local for each row.
	                HashMap<String, String> hashmap = new HashMap<String, String>();                
	                hashmap.put("body_promo",  body_promo);                
	                hashmap.put("header_promo", header_promo);
	                hashmap.put("kode_promo",  kode_promo);
	                hashmap.put("aktive", aktive);
	                hashmap.put("url_link", url_link);
	                hashmap.put("url_gambar", url_gambar);

	                list_voucher.add(hashmap);                               
	            }
	            	 
	        } catch (Exception e) {
				e.printStackTrace();
			}                     
			
			return null;
			
		}
		@Override
	    protected void onPostExecute(String[] result) {	      
			super.onPostExecute(result);
			
			String body_promo = null,header_promo = null,s_url_gambar = null,s_url_link =null,kode_promo = null  ;
			
			// With an empty or failed result no rows are added and ln_utama keeps its current
			// children.
			if(list_voucher.size()>0) {//kondisi banyaknya row > 0				
				
				for(HashMap<String, String> strings:list_voucher) {					
					// Copies the map values into the locals by key; entry order does not matter
					// because every key is tested.
					for(Map.Entry<String, String> mapEntry:strings.entrySet()) {						
						String key = mapEntry.getKey();
						String value = mapEntry.getValue();						
						if(key.equals("body_promo")) {
							body_promo = value;							
							}
						if(key.equals("header_promo")) {
							header_promo = value;							
							}
						if(key.equals("kode_promo")) {
							kode_promo = value;							
							}
						
						if(key.equals("aktive")) {
							aktive = value;							
							}
						if(key.equals("url_link")) {
							s_url_link = value;							
							}
						if(key.equals("url_gambar")) {
							s_url_gambar = value;							
							}

						
					}
											
					// Each voucher gets its own inflated row, and its final TextViews are captured
					// by the click handlers, so a detail intent carries that row's texts rather
					// than the last loop values.
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View addView   = inflater.inflate(R.layout.row_voucher, null);	
					
					
					final TextView body 			= (TextView) addView.findViewById(R.id.txt_row_body_voucher);
					final TextView header 			= (TextView) addView.findViewById(R.id.txt_row_header_voucher);
					final TextView kode 			= (TextView) addView.findViewById(R.id.txt_row_kode_voucher);
					final TextView url_gambar 			= (TextView) addView.findViewById(R.id.txt_url_gambar);
					final TextView url_link 			= (TextView) addView.findViewById(R.id.txt_url_link);
					LinearLayout linear1		= (LinearLayout)addView.findViewById(R.id.linear1);
					
					ImageView img_ic = (ImageView)addView.findViewById(R.id.im_ic);
					// A flag of "1" gets the grey icon; any other value keeps the layout's own
					// icon.
					if(aktive.equals("1")){
						img_ic.setImageResource(R.drawable.ic_voucher_grey_hdpi);
					}
					
								
					body.setText(body_promo);                
					header.setText(header_promo);
					kode.setText(kode_promo);
					url_link.setText(s_url_link);
					url_gambar.setText(s_url_gambar);


					// Rows flagged "1" only offer the detail screen; other rows offer activation
					// or detail.
					if(aktive.equals("1")){
						linear1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {

								AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activity_vourcher.this);
								alertDialog.setMessage("View detail voucher");
								alertDialog.setIcon(R.drawable.ic_launcher);
								alertDialog.setPositiveButton("ya", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {

										// Passes header, description, image URL and link to
										// activity_detail_voucher as string extras.
										Intent in = new Intent(getApplicationContext(), activity_detail_voucher.class);
										in.putExtra("header", header.getText().toString());
										in.putExtra("keterangan", body.getText().toString());
										in.putExtra("img_url", url_gambar.getText().toString());
										in.putExtra("img_link", url_link.getText().toString());
										startActivity(in);
									}
								});
								alertDialog.show();
							}
						});
						}else {
						linear1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View view) {
								
								AlertDialog.Builder alertDialog;
								
								alertDialog = new AlertDialog.Builder(Activity_vourcher.this);
								// The code is read from the tapped view when the row is clicked,
								// so it belongs to that row.
								final String kode = ((TextView)view.findViewById(R.id.txt_row_kode_voucher)).getText().toString();
								
								alertDialog.setMessage("Aktifkan Voucher Sekarang?");    
							    alertDialog.setIcon(R.drawable.ic_launcher);								
								alertDialog.setPositiveButton("ya",    
					                new DialogInterface.OnClickListener() {    
					                    public void onClick(DialogInterface dialog, int which) {						              					                
					                    	// A new task is created per confirmation, since an
					                    	// AsyncTask instance can be executed only once.
					                    	new aktifkan_voucher().execute(kode);
					                }});   
								alertDialog.setNegativeButton("View Detail",    
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialogInterface, int i) {
												Intent in = new Intent(getApplicationContext(), activity_detail_voucher.class);
												in.putExtra("header", header.getText().toString());
												in.putExtra("keterangan", body.getText().toString());
												in.putExtra("img_url", url_gambar.getText().toString());
												in.putExtra("img_link", url_link.getText().toString());
												startActivity(in);
											}
										});
										alertDialog.show();											
							}
						});

					}
				
					// Rows are appended in server order after any children ln_utama already holds.
					ln_utama.addView(addView);													
						
				}//akir for
									
			}//akhir kondisi
	    }//akir asynktask
	}//akhir get data dari server
}
