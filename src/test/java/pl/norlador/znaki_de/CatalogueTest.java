/*
 * Robolectric tests that drive the sign catalogue from the launcher. Each test selects a tab,
 * finds its list page by argument, taps a row and starts the detail screen that the tap requests.
 * Detail pages are read through their pager. Pressing back finishes the detail screen, and its
 * result is then delivered to the catalogue by hand so that the tab the catalogue selects can be
 * checked.
 */
package pl.norlador.znaki_de;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Selects the tab without animation before looking for its page; the list fragment is found by
     * its "iKategoria" argument, which these tests take to equal the tab index.
     */
    private static RecyclerView list(Przeglad_znakow catalogue, int tab) {
        catalogue.pager.setCurrentItem(tab, false);
        SignListFragment page = Screens.page(catalogue, "iKategoria", tab);
        return page.signList;
    }

    /** Taps a row of a tab and opens the detail screen that the tap asks for. */
    private static PrzegladZnakowActivity_szczegolyZnaku tap(Przeglad_znakow catalogue, int tab, int row) {
        // Screens.row lays the list out so the row's holder exists; the click only records an
        // intent, and Screens.next builds the activity from it.
        Screens.row(list(catalogue, tab), row).performClick();
        return Screens.next(catalogue);
    }

    private static ViewPager pager(PrzegladZnakowActivity_szczegolyZnaku details) {
        return details.findViewById(R.id.MVP_szczegolyZanku);
    }

    private static SignReviewFragment shownSign(PrzegladZnakowActivity_szczegolyZnaku details) {
        // Detail pages are keyed by a one-based sign number, so pager page 0 is iNumerZnaku 1.
        int page = pager(details).getCurrentItem();
        return Screens.page(details, "iNumerZnaku", page + 1);
    }

    /** Goes back with the back key and hands the result to the catalogue. */
    private static void back(Przeglad_znakow catalogue, PrzegladZnakowActivity_szczegolyZnaku details) {
        // Both down and up events are sent because Android handles the back key on key up.
        details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowActivity shadow = shadowOf(details);
        // Confirms that back closed the detail screen before its result code and data are read.
        assertEquals(true, details.isFinishing());
        // The result is delivered to the catalogue by hand through receiveResult; the intent names
        // the detail class so it matches the request the catalogue made.
        shadowOf(catalogue).receiveResult(new Intent(catalogue, PrzegladZnakowActivity_szczegolyZnaku.class),
                shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void catalogueListsEachCategoryInItsTab() {
        Przeglad_znakow catalogue = (Przeglad_znakow) Screens.fromLauncher(R.id.mB_menu_przeglad);
        TabLayout tabs = catalogue.findViewById(R.id.mTL_przegladZnakow_zakladkiLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Znaki pierwszeństwa", tabs.getTabAt(1).getText().toString());
        assertNotNull(tabs.getTabAt(3).getIcon());

        // Tab 1 lists seven signs, and its first row is sign 205.
        RecyclerView signs = list(catalogue, 1);
        assertEquals(7, signs.getAdapter().getItemCount());
        android.view.View first = Screens.row(signs, 0);
        assertEquals("205", text(first, R.id.mTV_przeglad_znakow_numer));
        assertEquals("Ustąp pierwszeństwa", text(first, R.id.mTV_przeglad_znakow_nazwa));
        // The last tab, the select-all row's neighbour, builds its page without failing.
        assertEquals(8, list(catalogue, 3).getAdapter().getItemCount());
    }

    @Test
    public void tappedSignOpensItsDetailsAndBackSelectsItsTab() {
        Przeglad_znakow catalogue = (Przeglad_znakow) Screens.fromLauncher(R.id.mB_menu_przeglad);
        // Row 1 of tab 2 is the second of that category's ten signs, hence the label 2/10 and the
        // category's name as the title.
        PrzegladZnakowActivity_szczegolyZnaku details = tap(catalogue, 2, 1);

        android.view.View page = shownSign(details).getView();
        assertEquals("215", text(page, R.id.mTV_przeglad_znakow_szczegoly_symbol));
        assertEquals("2/10", text(page, R.id.mTV_przeglad_znakow_numer));
        assertEquals("Ruch okrężny", text(page, R.id.mTV_przeglad_znakow_szczegoly_nazwa));
        assertEquals(true, text(page, R.id.mTV_przeglad_znakow_szczegoly_opis).startsWith("Wjazd na skrzyżowanie"));
        assertEquals("Znaki nakazu i zakazu", details.getSupportActionBar().getTitle());

        // Paging into the next category changes the title, and back shows that sign's tab.
        pager(details).setCurrentItem(29);
        // The title follows the category of the shown page, so page 29 lies in the category after
        // the ten-sign one.
        assertEquals("Znaki informacyjne", details.getSupportActionBar().getTitle());
        back(catalogue, details);
        // Back selects the tab of the last shown sign, not the tab whose row was tapped.
        assertEquals(3, catalogue.pager.getCurrentItem());
    }

    @Test
    public void lastTabOpensTheTappedSignAndBackReturnsToAnEarlierTab() {
        Przeglad_znakow catalogue = (Przeglad_znakow) Screens.fromLauncher(R.id.mB_menu_przeglad);
        // Row 7 is the last of tab 3's eight signs, so the label reads 8/8.
        PrzegladZnakowActivity_szczegolyZnaku details = tap(catalogue, 3, 7);
        android.view.View page = shownSign(details).getView();
        assertEquals("357", text(page, R.id.mTV_przeglad_znakow_szczegoly_symbol));
        assertEquals("8/8", text(page, R.id.mTV_przeglad_znakow_numer));

        // Page 11 holds the first sign of a seven-sign category, the same count tab 1 listed, and
        // back then selects tab 1.
        pager(details).setCurrentItem(11);
        assertEquals("1/7", text(shownSign(details).getView(), R.id.mTV_przeglad_znakow_numer));
        back(catalogue, details);
        assertEquals(1, catalogue.pager.getCurrentItem());
    }
}
