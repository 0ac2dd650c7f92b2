/*
 * Inflates the main menu layout and gives each of four buttons a click listener that starts one
 * activity through an explicit intent from this screen.
 */
package pl.norlador.znaki_de;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher screen: one button for each of the four top screens.
 */
public class MenuGlowne extends AppCompatActivity {

	/**
	 * Call only after setContentView, because findViewById looks the button up in the inflated
	 * layout; screen is final so the anonymous listener can capture it.
	 */
	private void openOnClick(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MenuGlowne.this, screen));
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_glowne);
		openOnClick(R.id.mB_menu_przeglad, Przeglad_znakow.class);
		openOnClick(R.id.mB_menu_test, UstawieniaTestu.class);
		openOnClick(R.id.mB_menu_powtorki, Powtorki.class);
		openOnClick(R.id.mB_menu_wyniki, TabelaWynikowActivity.class);
	}
}
