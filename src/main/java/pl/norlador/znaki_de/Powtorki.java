/*
 * Shows the signs due for repetition one per page, and lets the user either move on or mark a sign
 * as known. poprawListe loads the sign IDs from UserDataDbHelper into znakiDoNauki. The pager
 * adapter reads its page count and its fragments straight from that list, so every change to the
 * list must be followed by resetting the adapter. The "not known" button steps to the next page
 * and wraps to the first. The "known" button clears that sign's repetition in the database and
 * drops it from the list. An options menu item clears all repetitions after a confirmation dialog,
 * and a banner ad is shown only once it has loaded.
 */
package pl.norlador.znaki_de;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import io.fabric.sdk.android.Fabric;

public class Powtorki extends AppCompatActivity {
	UserDataDbHelper database;
	/**
	 * Sign IDs due for repetition, in the order the database returns them. A page index is an
	 * index into this list, so removing an entry shifts every later page down by one.
	 */
	ArrayList<Integer> znakiDoNauki;
	private ViewPager pager;
	androidx.fragment.app.FragmentStatePagerAdapter adapter;
	/**
	 * Copy of the pager's page, taken before a move; the not-known handler computes the next page
	 * from it.
	 */
	int aktualnaStrona = 0;
	private LinearLayout buttonsLayout;
	private TextView infoText;
	
	private int ileDoNauki(){
		return znakiDoNauki.size();
	}
	
	/**
	 * Reloads the list and rebuilds the pager, then shows either the info text or the buttons. It
	 * touches pager, infoText and buttonsLayout, so it may only run after all three are bound in
	 * onCreate.
	 */
	private void poprawListe(){
		znakiDoNauki = database.getRepetitionIds();
		// A new adapter is set so that the pager rebuilds every page from the reloaded list
		// instead of keeping pages made for the old one.
		adapter = new ReviewPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		if(ileDoNauki() == 0){
			infoText.setVisibility(View.VISIBLE);
			infoText.setText(R.string.info_do_nauki);
			// INVISIBLE hides the buttons but keeps their space in the layout; an invisible view
			// also receives no clicks.
			buttonsLayout.setVisibility(View.INVISIBLE);
		}
		else{
			infoText.setVisibility(View.GONE);
			buttonsLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_powtorki);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.Nauka_toolbar);
		setSupportActionBar(toolbar);
		
		if(getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true); 
     
		database = new UserDataDbHelper(this);
		pager = (ViewPager) findViewById(R.id.mVP_szczegolyNauki);
		
		buttonsLayout = (LinearLayout) findViewById(R.id.mLL_nauka_guziki);
		infoText = (TextView) findViewById(R.id.mTV_Nauka_znakNumr);
		
		Button notKnown = (Button) findViewById(R.id.mBnieWiem);
		Button known = (Button) findViewById(R.id.mBwiem);
		
		// Runs after the views are bound and before the listeners exist, so the list is ready
		// before any click.
		poprawListe();
		
		notKnown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// With a single sign there is no other page, so the click does nothing. The
				// buttons are hidden when the list is empty, so this handler normally sees at
				// least one sign.
				if(ileDoNauki() == 1){
					//nic nie rob
				}
				else{
					// Wraps around: with 5 signs, page 4 goes back to page 0, and any other page p
					// goes to p + 1.
					if(pager.getCurrentItem() == ileDoNauki() - 1)
						pager.setCurrentItem(0,true); //ostatni element na listnie
					else{
						aktualnaStrona = pager.getCurrentItem();
						pager.setCurrentItem(aktualnaStrona + 1,true);
					}
				}
			}
		});
		known.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				if(ileDoNauki() == 0){
					infoText.setVisibility(View.VISIBLE);
					infoText.setText(R.string.info_do_nauki);
				}
				else{
					int aktualnyIndeks = pager.getCurrentItem();
					// The ID at the current page is cleared in the database first, and only then
					// is the entry removed from the in-memory list.
					database.resetRepetition(znakiDoNauki.get(aktualnyIndeks));//skasowanie powtórki w bazie
					// aktualnyIndeks is a primitive int, so this calls remove(int index) and not
					// remove(Object); it drops the entry at that position.
					znakiDoNauki.remove(aktualnyIndeks);
					// notifyDataSetChanged alone keeps the fragments already made for the
					// remaining positions, because the default getItemPosition reports them as
					// unchanged. Setting the adapter again rebuilds the pages, and with them the
					// total and position values each page is given.
					adapter.notifyDataSetChanged();
					pager.setAdapter(adapter);
						
					if(ileDoNauki() == 0){
						//NIC do nauki koniec
						infoText.setVisibility(View.VISIBLE);
						infoText.setText(R.string.info_do_nauki);
						buttonsLayout.setVisibility(View.INVISIBLE);
					}
					else{
						infoText.setVisibility(View.GONE);
						aktualnaStrona = pager.getCurrentItem();
						// Stays on the same index, which now holds the next sign. For example,
						// removing page 2 of 5 shows the former page 3 as page 2. If the last page
						// was removed, the index equals the new size, and ViewPager clamps it to
						// the last page.
						pager.setCurrentItem(aktualnyIndeks,false);
					}
				}
			}
		});
		
		final AdView mAdView = (AdView) findViewById(R.id.adView_powtorki);
		final View cien = findViewById(R.id.toolbar_shadow_powtorki);
	   
	    // The preference defaults to true. Only when it is false does the request carry npa=1, the
	    // AdMob extra that asks for non-personalized ads.
	    boolean nonPersonalizedAds = PreferenceManager.getDefaultSharedPreferences(this)
		        .getBoolean("bCzyReklamaSpersonalizowana", true);

		Bundle extras = new Bundle();
		if (!nonPersonalizedAds) {
		  extras.putString("npa", "1");
		}

		AdRequest adRequest = new AdRequest.Builder()
		        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
		        .build();
	    mAdView.loadAd(adRequest);
	    // The ad and its shadow view keep their layout visibility until the load result arrives.
	    // On failure both are removed so that no empty strip remains.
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
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_powtorki, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is handled as a press and release. Key-down only starts tracking, and the activity
	    // closes on key-up, so repeated key events and canceled presses do not close it.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        event.startTracking();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
	        finish();
	        return true;
	    }
	    return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Pages map one to one onto znakiDoNauki. Position p shows sign znakiDoNauki.get(p) and passes
	 * p + 1 and ileDoNauki() along, for example page 0 of 3 gets 1 and 3.
	 */
	private class ReviewPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
		public ReviewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return SignLearnFragment.newInstance(znakiDoNauki.get(position), ileDoNauki(), position + 1);
			
		}
		@Override
		public int getCount() {
			return ileDoNauki();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // finish() does not return here, so the call goes on to the later checks and to super.
        if(item.getItemId() == android.R.id.home){
           finish();
        }
       if(item.getItemId() == R.id.usun_znaki_do_powtorki){
    		
    		 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Powtorki.this);
 	        LayoutInflater inflater = getLayoutInflater();
 	        View view_;
 	        
 	        // With nothing left, an information layout is used; otherwise a confirmation layout
 	        // asks to delete everything. The text set below follows the same test.
 	        if(ileDoNauki() <1){
 	        	view_ = inflater.inflate(R.layout.dialog_info, null);
 	        }else{
 	        	view_ = inflater.inflate(R.layout.dialog_stop, null);
 	        }
 	        final Button tak = (Button) view_.findViewById(R.id.dialog_tak);
 	        final Button nie = (Button) view_.findViewById(R.id.dialog_nie);
 	        
 	        TextView opis = (TextView) view_.findViewById(R.id.dialog_tekst);
 	        if(ileDoNauki() <1){
 	        	 opis.setText(getString(R.string.dialog_powtorki_brak_znakow_do_powtorki));
 	        }else{
 	        	opis.setText(getString(R.string.dialog_powtorki_usun_wszystkie_znaki));
 	        }
 	       
 	        dialogBuilder.setView(view_);
 	       final AlertDialog dialog = dialogBuilder.create();
 	      if(dialog.getWindow() != null){
 	    	  dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
 	    	  dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
 	      }
 	       
 	        dialog.show();
 	        
 	        tak.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					// All repetitions are cleared in the database first, and then poprawListe
 					// reloads what is now an empty list, which hides the buttons and shows the
 					// info text.
 					database.resetAllRepetitions();
 					poprawListe();//wyzerowac liste i 'pokasować' widoki
 					
 					dialog.dismiss();
 				}
 			});
 	        
 	        // The "no" button gets a listener only when there are signs, that is, only with the
 	        // confirmation layout.
 	        if(ileDoNauki() != 0){
 	        nie.setOnClickListener(new View.OnClickListener() {
 				
 				@Override
 				public void onClick(View v) {
 					dialog.dismiss();
 				}
 			});
 	        }
             // Returning true marks the menu item as handled, so super is not called.
             return true;   
        }
		return super.onOptionsItemSelected(item);
	}

	
}
