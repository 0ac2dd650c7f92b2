/*
 * Checks that the package's launch intent resolves to MenuGlowne and that each menu button starts
 * its screen.
 */
package pl.norlador.znaki_de;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuGlowneTest {

    @Test
    public void launcherButtonsOpenTheFourScreens() {
        // Resolving through the package manager tests the manifest's launcher entry, not only the
        // class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("pl.norlador.znaki_de");
        assertEquals(MenuGlowne.class.getName(), launch.getComponent().getClassName());
        MenuGlowne menu = Robolectric.buildActivity(MenuGlowne.class, launch).setup().get();

        int[] buttons = {R.id.mB_menu_przeglad, R.id.mB_menu_test, R.id.mB_menu_powtorki, R.id.mB_menu_wyniki};
        Class<?>[] screens = {Przeglad_znakow.class, UstawieniaTestu.class, Powtorki.class, TabelaWynikowActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
