/*
 * Lists the questions of one finished test, and can show only the questions answered wrongly. The
 * test number comes from the launching intent. With it, the activity loads every sign's brief data
 * from QuestionDbHelper, and the test's answers and error count from UserDataDbHelper, then hands
 * them to ReviewQuestionAdapter. Toggling the checkbox rebuilds the adapter with the filter flag.
 * When the test has no errors, it swaps the list for a "no errors" message instead. The activity
 * finishes itself whenever it is stopped.
 */
package pl.norlador.znaki_de;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import io.fabric.sdk.android.Fabric;

public class PrzegladTestu extends AppCompatActivity {
	int testNumber;
	int errorCount;
	UserDataDbHelper database;
	QuestionDbHelper pytaniaDatabase;
	ArrayList<TestQuestion> testItems;
	CheckBox showOnlyErrorsCB;
	ArrayList<Sign> znaki;
	private RecyclerView list;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	boolean showOnlyErrors = false;
	TextView noErrorInfo;
	
	/**
	 * Must run after setContentView, because it looks up noErrorInfo in the inflated layout.
	 */
	private void initHelpers(){
		database = new UserDataDbHelper(this);
		pytaniaDatabase = new QuestionDbHelper(this);
		noErrorInfo = (TextView) findViewById(R.id.mTV_brakBledow);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_przeglad_testu);
		Bundle extras = getIntent().getExtras();
		// finish() does not end onCreate: the rest of the method still runs, with testNumber left
		// at its default 0.
		if (extras == null) {
			finish();
		}else{
			// If the extras exist but lack the key, test 1 is used.
			testNumber = extras.getInt("iNr_testu",1);
		}
		
		initHelpers();
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.przegladTestu_toolbar);
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		znaki = pytaniaDatabase.getAllSignsBrief();
		database = new UserDataDbHelper(this);
		testItems  = database.getTestItems(testNumber);
		
		
		list = (RecyclerView) findViewById(R.id.mRV_przegladTestu);
		showOnlyErrorsCB = (CheckBox) findViewById(R.id.mCB_pokaz_tylko_bledne);
		
		mLayoutManager =  new LinearLayoutManager(this);
		list.setLayoutManager(mLayoutManager);
		
		// Counted once, here. The checkbox handler relies on this count and does not query the
		// database again.
		errorCount = database.countWrongAnswers(testNumber);
		
		showOnlyErrorsCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				
				// With zero errors a filtered list would be empty, so the list is hidden and the
				// message is shown instead; unchecking brings the list back.
				if(errorCount == 0){
					if(showOnlyErrorsCB.isChecked()){
						noErrorInfo.setVisibility(View.VISIBLE);
						list.setVisibility(View.GONE);
					}else{
						noErrorInfo.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
					}
				}else{
					if(showOnlyErrorsCB.isChecked()) showOnlyErrors = true;
					else showOnlyErrors = false;
					
					// A new adapter is built on each toggle from the same signs and test items,
					// with only the flag changed.
					mAdapter = new ReviewQuestionAdapter(PrzegladTestu.this, testNumber, znaki, testItems, showOnlyErrors);
					list.setAdapter(mAdapter);
				}
				
			}
		});
		
		// The first adapter is built with showOnlyErrors still false, so every question is shown
		// until the box is checked.
		mAdapter = new ReviewQuestionAdapter(this, testNumber, znaki, testItems, showOnlyErrors);
		list.setAdapter(mAdapter);
		
		

		final AdView mAdView = (AdView) findViewById(R.id.adView_przeglad_testu);
	    final View cien = findViewById(R.id.toolbar_shadow_przeglad_testu);
	    
	    boolean nonPersonalizedAds = PreferenceManager.getDefaultSharedPreferences(this)
		        .getBoolean("bCzyReklamaSpersonalizowana", true);

		Bundle extras2 = new Bundle();
		if (!nonPersonalizedAds) {
		  extras2.putString("npa", "1");
		}

		AdRequest adRequest = new AdRequest.Builder()
		        .addNetworkExtrasBundle(AdMobAdapter.class, extras2)
		        .build();
	    mAdView.loadAd(adRequest);
	    mAdView.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdFailedToLoad(int i) {
	    		super.onAdFailedToLoad(i);
	    		mAdView.setVisibility(View.GONE);
	    		cien.setVisibility(View.GONE);
	    	}
	    	@Override
	    	public void onAdLoaded() {
	    		super.onAdLoaded();
	    		mAdView.setVisibility(View.VISIBLE);
	    		cien.setVisibility(View.VISIBLE);
	    	}
		});

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
        	finish();
        }

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Finishing on stop means that leaving the screen ends it, and coming back needs a new launch
	 * carrying the test number.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		PrzegladTestu.this.finish();
	}
	
	 
}
