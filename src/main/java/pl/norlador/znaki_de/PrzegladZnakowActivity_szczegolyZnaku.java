/*
 * Pages through every sign, one SignReviewFragment per sign, starting from the sign chosen on the
 * list screen, and titles the toolbar with the current sign's category. The start page is the
 * given position within a category plus that category's start index from QuestionDbHelper. A
 * page-change listener keeps kategoria in step with the pager and refreshes the title. On back or
 * the home button, the current page index is returned as the "result" extra with RESULT_OK, so the
 * caller can move to that sign's category.
 */
package pl.norlador.znaki_de;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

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

public class PrzegladZnakowActivity_szczegolyZnaku extends AppCompatActivity {
    QuestionDbHelper signsHelper;
    private ViewPager pager;
    androidx.fragment.app.FragmentStatePagerAdapter adapter;
	int pozycja;
	int kategoria;
	private ArrayList<Integer> listaPozycji;

    /**
     * The helper is created at construction with the activity as its context, so onCreate and the
     * listeners can use it at once.
     */
    public PrzegladZnakowActivity_szczegolyZnaku(){
    	signsHelper = new QuestionDbHelper(this);
    }
    
    /**
     * Must run before finish(), so that the result is set before the activity closes.
     */
    private void powrocObecnejPozycji(){
    	Intent returnIntent = new Intent();
 		returnIntent.putExtra("result",pager.getCurrentItem());
 		setResult(Activity.RESULT_OK, returnIntent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_przeglad_znakow_szczegoly);

        // When the activity is recreated from saved state, the extras are not read, and pozycja
        // and kategoria keep their default 0.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // Without extras, the first sign of category 1 is shown.
            if(extras == null) {
				pozycja=0;
				kategoria = 1;
            } else {
	            pozycja= extras.getInt("pozycja");
				kategoria = extras.getInt("kategoria");
            }
        } 
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.przegladZnakow_toolbar_szczeg);
		setSupportActionBar(toolbar);
		if(getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
      
       
        // Pages are 0-based and sign numbers 1-based. For example, pozycja 3 in a category that
        // starts at index 10 gives page 13, which is sign 14.
        getSupportActionBar().setTitle(signsHelper.getCategoryNameForSign(
				pozycja + signsHelper.getCategoryStartIndices().get(kategoria) + 1));

        pager = (ViewPager) findViewById(R.id.MVP_szczegolyZanku);
     	adapter = new DetailPagerAdapter(getSupportFragmentManager());
     	// Keeps two pages on each side alive, so short swipes do not rebuild their fragments.
     	pager.setOffscreenPageLimit(2);
     	pager.setAdapter(adapter);
     	// The same sum as the title uses, but without the + 1, because pages are 0-based.
     	pager.setCurrentItem(pozycja + signsHelper.getCategoryStartIndices().get(kategoria));
     	
     	final AdView mAdView = (AdView) findViewById(R.id.adView_szczegoly);
	    final View cien = findViewById(R.id.pz_linia_pionowa_z_dolu);
	   
	    boolean nonPersonalizedAds = PreferenceManager.getDefaultSharedPreferences(this)
		        .getBoolean("bCzyReklamaSpersonalizowana", true);

		Bundle extras3 = new Bundle();
		if (!nonPersonalizedAds) {
		  extras3.putString("npa", "1");
		}

		AdRequest adRequest = new AdRequest.Builder()
		        .addNetworkExtrasBundle(AdMobAdapter.class, extras3)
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

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// The start indices are loaded on the first page change and reused afterwards.
				if(listaPozycji == null)
					listaPozycji = signsHelper.getCategoryStartIndices();
				
				// kategoria changes only when the new page equals the start index of a
				// neighbouring category. With starts [0, 12, 30] and kategoria 1, landing on page
				// 30 gives 2, and landing on page 0 gives 0. The first two checks cover the first
				// and last category, which have only one neighbour each.
				if(kategoria == 0 && position == listaPozycji.get(kategoria+1))kategoria++;
				if(kategoria == listaPozycji.size()-1 && position == listaPozycji.get(kategoria-1)) kategoria--;
				if(kategoria > 0 && kategoria+1 <listaPozycji.size()){
					if(position == listaPozycji.get(kategoria-1))kategoria--;
					if(position == listaPozycji.get(kategoria+1))kategoria++;
				}
				
				// The title is taken from position + 1 directly, so it does not depend on
				// kategoria.
				getSupportActionBar().setTitle(signsHelper.getCategoryNameForSign(position+1));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is split into press and release; key-down only starts tracking, and onKeyUp does
	    // the closing.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        event.startTracking();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
	    	// Sets the current page as the result before closing, as the home button does.
	    	powrocObecnejPozycji();
	        finish();
	        
	        return true;
	    }
	    return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After setting the result and finishing, the call still goes on to super.
		if(item.getItemId() == android.R.id.home){
			powrocObecnejPozycji();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

    /**
     * One page per sign across all categories; page p shows sign p + 1.
     */
    public class DetailPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    	int pageCount;

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	return SignReviewFragment.newInstance(position + 1);
        }

		@Override
		public int getCount() {
			// The count is queried from the database on every call, and pageCount only keeps the
			// last value.
			pageCount = signsHelper.getSignCount();
			return pageCount;
		}
		@Override
    	public CharSequence getPageTitle(int position){
    		// The title is the 0-based index, for example "Page 0" for the first sign.
    		return "Page "+position;
    	}

    }

}
