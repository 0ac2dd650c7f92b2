/*
 * Shows the sign categories as tabs over a pager, one SignListFragment per category, with tab
 * titles and icons from QuestionDbHelper. Category names and icon names are loaded in onCreate
 * before the adapter and the tabs are built, and icons are attached once the tabs exist. When the
 * detail screen returns with request code 1 and RESULT_OK, the returned page index is mapped to
 * its sign's category, and the pager scrolls to that tab.
 */
package pl.norlador.znaki_de;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import io.fabric.sdk.android.Fabric;

public class Przeglad_znakow extends AppCompatActivity {
    private TabLayout tabLayout;
    QuestionDbHelper signsHelper;
    public ViewPager pager;
    androidx.fragment.app.FragmentStatePagerAdapter adapter;
    private Toolbar toolbar;
    ArrayList<String> ikony;
    ArrayList<String> tytuly;
    
    /**
     * Icons are matched to tabs by index. A missing tab is skipped, and an exception for one tab
     * is printed while the loop goes on to the rest.
     */
    private void addTabIcons() {

    	for(int i=0;i<ikony.size();i++){
    		try{
    			if(tabLayout.getTabAt(i) != null){
    				tabLayout.getTabAt(i).setIcon(getDrawableId(this, ikony.get(i)));
    			}
    		}catch (Exception e){
    			e.printStackTrace();
    		}

    	}
    }

    /**
     * Looks a drawable up by name in this app's package; Resources.getIdentifier returns 0 when no
     * such drawable exists.
     */
    public int getDrawableId(Context context, String name) {
        common.checks.Checks.checkNotNull(context);
        common.checks.Checks.checkNotNull(name);
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
    
    /**
     * The helper is created at construction, so onCreate and onActivityResult can use it.
     */
    public Przeglad_znakow() {
    	signsHelper = new QuestionDbHelper(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    signsHelper.close();
	    
	    if (requestCode == 1) {
	    	if(resultCode == Activity.RESULT_OK){ 
	    		// The result is a 0-based page, so + 1 gives the sign number. The category ID
	    		// found for it is taken as 1-based, so the tab is nowaPozycja - 1; for example, a
	    		// sign in category 3 selects tab 2.
	    		int result = data.getIntExtra("result",0);
	    	    int nowaPozycja = signsHelper.getCategoryIdForSign(result + 1);
	    	    
	    	    pager.setCurrentItem(nowaPozycja-1, true);
	    	}
	    }
    }
        
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_przeglad_znakow);
		
		// Titles must be loaded before the adapter is created, because the adapter reads its page
		// titles from them.
		tytuly = signsHelper.getCategoryNameList();
		ikony =  signsHelper.getCategoryIconNames();
		
        toolbar = (Toolbar) findViewById(R.id.przegladZnakow_toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true); //To jest potrzebne jako home button
        
        pager = (ViewPager) findViewById(R.id.MVP_container);
        adapter = new SignsPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.mTL_przegladZnakow_zakladkiLayout);
		// setupWithViewPager creates one tab per adapter page, titled by getPageTitle. Icons can
		// therefore only be set after this call.
		tabLayout.setupWithViewPager(pager);
		
		addTabIcons();
	    
	    final AdView mAdView = (AdView) findViewById(R.id.adView_przeglad);
	    final View cien = findViewById(R.id.mViewCien_przeglad);
	    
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
	
	public class SignsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter  {
		private int pageCount;
		public SignsPagerAdapter(FragmentManager fm) {
			super(fm);
			// One page per category that has signs, so the select-all row of tab_kategorie gets
			// none. The count is fixed here.
			pageCount = signsHelper.getCategorySignCounts().size();
		}
		@Override
		public Fragment getItem(int position) {
			// The page position is passed to the fragment as the category index.
			return SignListFragment.newInstance(position);
		}
		@Override
		public int getCount() {
			return pageCount;
		}
		@Override
    	public CharSequence getPageTitle(int position){
    		// tytuly is indexed by page, so it must hold at least pageCount names.
    		return tytuly.get(position);
    	}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // finish() does not return here, so super still handles the item afterwards.
        if(item.getItemId() == android.R.id.home){
           finish();
        }
		return super.onOptionsItemSelected(item);
	}
}
