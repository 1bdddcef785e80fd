/*
 * Robolectric tests of HomeActivity on a fresh device. They check the first-start database copy,
 * the eleven-row grid labelled in the stored language, and category and favourite tiles that open
 * CategoryActivity with their phrases. Typed and spoken search run in the current language's
 * column, the settings dialog changes the language and opens store pages, and the Facebook tile
 * logs in or shares. start() builds a new activity each time, so calling it twice in one test acts
 * as a restart over the same files and preferences.
 */
package com.almevik.japancom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.almevik.japancom.Fixtures;
import com.almevik.japancom.R;
import com.almevik.japancom.database.PhraseDBHelper;
import com.almevik.japancom.model.PhraseEntity;
import com.almevik.japancom.sharepreferance.LanguageSharepreferance;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity activity;
    private ListView grid;

    @Before
    public void setUp() {
        // The activity is not built here, so a test can still see the database missing before the
        // first start.
        Fixtures.freshDevice();
    }

    private void start() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        grid = activity.findViewById(R.id.grid_home);
    }

    /** The row at a position, as HomeAdapter makes it for the grid. */
    private View row(int position) {
        // The convertView is null, so each call makes a fresh row. Its click listeners are the
        // adapter's even though the row is not on screen.
        return grid.getAdapter().getView(position, null, grid);
    }

    private String tileName(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private List<PhraseEntity> phrasesOf(Intent intent) {
        // Checks that the intent opens CategoryActivity before its "list" extra is read.
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        return (List<PhraseEntity>) intent.getSerializableExtra("list");
    }

    private void search(String text) {
        EditText box = activity.findViewById(R.id.search_view);
        box.setText(text);
        // Firing IME_ACTION_SEARCH runs the box's editor action listener as the keyboard's search
        // key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void firstStartCopiesTheDatabaseAndShowsElevenRowsOfTilesInVietnamese() {
        // The file is absent before start() and present after, so the copy happens on first start.
        assertFalse(Fixtures.DATABASE.exists());
        start();
        assertTrue(Fixtures.DATABASE.exists());
        // Each row holds up to three tiles (tv_name_item, item2, item3), giving eleven rows.
        assertEquals(11, grid.getAdapter().getCount());
        assertEquals("Chào hỏi", tileName(0, R.id.tv_name_item));
        assertEquals("Ăn uống", tileName(0, R.id.tv_name_item3));
        assertEquals("Yêu thích", tileName(1, R.id.tv_name_item));
        assertEquals("Nghe hiểu", tileName(10, R.id.tv_name_item2));
    }

    @Test
    public void categoryTileOpensItsPhrasesInTheCurrentLanguage() {
        start();
        // Row 3's middle tile opens category 4; the test expects two phrases, all in that
        // category, in Vietnamese.
        row(3).findViewById(R.id.ll_item2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("vi", intent.getStringExtra("language"));
        List<PhraseEntity> phrases = phrasesOf(intent);
        assertEquals(2, phrases.size());
        assertEquals("今何時ですか？", phrases.get(0).getJapan());
        for (PhraseEntity phrase : phrases)
            assertEquals(4, phrase.getCategoryId());
    }

    @Test
    public void favouritesTileSaysEmptyUntilAPhraseIsMarkedAndTheMarkSurvivesARestart() {
        start();
        // Row 1's first tile is the favourites. With none marked it shows a toast and starts no
        // activity.
        row(1).findViewById(R.id.ll_item).performClick();
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PhraseDBHelper db = new PhraseDBHelper(activity, "vi").open();
        // The mark is written to the database file, so the activity built by the next start()
        // finds it.
        db.addFavorite(2);
        start();
        row(1).findViewById(R.id.ll_item).performClick();
        List<PhraseEntity> favourites = phrasesOf(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, favourites.size());
        assertEquals("Cảm ơn", favourites.get(0).getVietnamese());
    }

    @Test
    public void searchTileSlidesTheToolbarInAndOut() {
        start();
        View toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.GONE, toolbar.getVisibility());
        // Row 1's middle tile toggles the toolbar. Showing it is immediate, while hiding starts a
        // slide-out and sets GONE only once that ends, hence the one-second idle.
        row(1).findViewById(R.id.ll_item2).performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        row(1).findViewById(R.id.ll_item2).performClick();
        assertNotNull(toolbar.getAnimation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, toolbar.getVisibility());
    }

    @Test
    public void typedSearchOpensMatchesOrSaysNotFoundAndTheButtonsSwap() {
        start();
        View clear = activity.findViewById(R.id.image_clear);
        View voice = activity.findViewById(R.id.image_voice);
        // Typing hides the voice button and shows the clear button; searching "Cảm ơn" in
        // Vietnamese finds one phrase.
        search("Cảm ơn");
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(View.GONE, voice.getVisibility());
        List<PhraseEntity> found = phrasesOf(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, found.size());
        assertEquals("Thank you", found.get(0).getEnglish());

        // English text is not in the Vietnamese column, so it finds nothing and only a toast
        // appears.
        search("Thank you");
        assertEquals("Not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clearing empties the box and swaps the buttons back.
        clear.performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.search_view)).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(View.VISIBLE, voice.getVisibility());
    }

    @Test
    public void searchLooksInTheColumnOfTheLanguage() {
        start();
        PhraseDBHelper db = new PhraseDBHelper(activity, "en").open();
        // getPhrasesBySearch looks only in the column of the given language. The test expects
        // null, not an empty list, when nothing matches, and two matches for "Màu".
        assertEquals(1, db.getPhrasesBySearch("delicious", "en").size());
        assertNull(db.getPhrasesBySearch("delicious", "vi"));
        assertEquals("おいしいです", db.getPhrasesBySearch("好吃", "cn").get(0).getJapan());
        assertEquals(2, db.getPhrasesBySearch("Màu", "vi").size());
    }

    @Test
    public void voiceSearchSearchesTheRecognizersFirstResult() {
        start();
        activity.findViewById(R.id.image_voice).performClick();
        // The voice button asks the speech recognizer for a result; receiveResult hands the answer
        // to onActivityResult.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());

        Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Xin chào", "Xin")));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, answer);
        // Only the first of the recognizer's results goes into the box, and the search runs on it.
        assertEquals("Xin chào", ((EditText) activity.findViewById(R.id.search_view)).getText().toString());
        assertEquals("こんにちは", phrasesOf(shadowOf(activity).getNextStartedActivity()).get(0).getJapan());
    }

    private Dialog openSettings() {
        // Row 2's settings tile opens the settings dialog, which getLatestDialog returns.
        row(2).findViewById(R.id.img_setting).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void languageSettingIsStoredAndRelabelsTilesDialogAndSearchHint() {
        start();
        Dialog dialog = openSettings();
        ((Spinner) dialog.findViewById(R.id.sprinnerLanguage)).setSelection(1);
        // Idling runs the spinner's selection callback, which stores the language and relabels the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();

        // Selection 1 stores "en", and the tiles, the dialog's texts and the search hint all turn
        // English.
        assertEquals("en", new LanguageSharepreferance(activity).getLanguage());
        assertEquals("Greetings", tileName(0, R.id.tv_name_item));
        assertEquals("Language", ((TextView) dialog.findViewById(R.id.tv_language)).getText().toString());
        assertEquals("Rate the app", ((TextView) dialog.findViewById(R.id.btn_rate_app)).getText().toString());
        assertEquals("Search phrases", ((EditText) activity.findViewById(R.id.search_view)).getHint().toString());

        ((Spinner) dialog.findViewById(R.id.sprinnerLanguage)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Selection 2 stores "cn". A search run after that passes "cn" on to CategoryActivity.
        assertEquals("cn", new LanguageSharepreferance(activity).getLanguage());
        assertEquals("问候", tileName(0, R.id.tv_name_item));
        search("谢谢");
        assertEquals("cn", shadowOf(activity).getNextStartedActivity().getStringExtra("language"));
    }

    @Test
    public void rateAndOurAppsOpenThePlayPages() {
        start();
        Dialog dialog = openSettings();
        // The rate button opens the app's own store page, and "our apps" opens a store developer
        // page with ACTION_VIEW.
        dialog.findViewById(R.id.btn_rate_app).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.almevik.japancom",
                shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.btn_our_app).performClick();
        Intent developer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        assertTrue(developer.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void facebookShareLogsInForPublishingWhenLoggedOut() throws Exception {
        start();
        // With no access token or profile the user counts as logged out, so the Facebook tile
        // starts the login activity for a result instead of sharing.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        row(2).findViewById(R.id.img_facebook).performClick();
        IntentForResult login =
                shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(64206, login.requestCode);
        Object request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").get("request");
        // The login request's permissions are read by reflection because their getter is not
        // public. The test expects HomeActivity.PERMISSION_ACTION as the only permission.
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertEquals(Collections.singleton(HomeActivity.PERMISSION_ACTION), permissions.invoke(request));
    }

    @Test
    public void facebookShareShowsTheShareDialogWithThePlayLinkWhenLoggedIn() {
        start();
        // A token for the app's own Facebook id with publish_actions, plus a profile, counts as
        // logged in. The tile then starts the share dialog, whose arguments carry the app's store
        // link.
        AccessToken.setCurrentAccessToken(new AccessToken("token", activity.getString(R.string.facebook_app_id), "user",
                Arrays.asList("publish_actions"), null, null, null, null, null));
        Profile.setCurrentProfile(new Profile("user", "Ann", null, "Le", "Ann Le", null));
        row(2).findViewById(R.id.img_facebook).performClick();
        IntentForResult share =
                shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(64207, share.requestCode);
        Bundle args = share.intent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS");
        assertEquals("https://play.google.com/store/apps/details?id=com.almevik.japancom",
                args.getBundle("params").getString("link"));
    }
}
