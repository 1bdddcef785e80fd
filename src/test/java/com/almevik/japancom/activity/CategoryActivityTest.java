/*
 * Robolectric tests of CategoryActivity, opened on category 1's phrases in English from a freshly
 * copied database. The helpers click a group row through the list, idle the main looper for the
 * animation's 300 ms, or lay the list out by hand so that an animation can be seen before it ends.
 * The tests cover expanding and collapsing with animation (one phrase open at a time), voice
 * playback and its icon, the favourite star, and the visit count kept on leaving.
 */
package com.almevik.japancom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.almevik.japancom.Fixtures;
import com.almevik.japancom.R;
import com.almevik.japancom.database.DatabaseOpenHelper;
import com.almevik.japancom.database.PhraseDBHelper;
import com.almevik.japancom.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.Serializable;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    private ActivityController<CategoryActivity> controller;
    private CategoryActivity activity;
    private ExpandableListView list;

    /** Opens the greetings, as HomeActivity hands them on. */
    @Before
    public void setUp() throws Exception {
        // freshDevice deletes the database file, so createDataBase copies it from the assets again
        // and every test starts with no favourites marked.
        Fixtures.freshDevice();
        new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).createDataBase();
        PhraseDBHelper db = new PhraseDBHelper(RuntimeEnvironment.getApplication(), "en").open();
        // The list is passed as a Serializable extra, so the list that fetchAllPhraseByCategoryId
        // returns must be serializable at run time.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("language", "en")
                .putExtra("list", (Serializable) db.fetchAllPhraseByCategoryId(1));
        // setup() creates, starts, resumes and shows the activity, so the list has a size and rows
        // on screen.
        controller = Robolectric.buildActivity(CategoryActivity.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.listView);
    }

    private void click(int group) {
        // getChildAt takes an index among the rows on screen, which equals the flat position only
        // while the list is scrolled to the top, as it is for these first groups.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // performItemClick goes through ExpandableListView's own click handling, so the activity's
        // group click listener runs as it would for a tap.
        list.performItemClick(list.getChildAt(flat), flat, group);
    }

    /** Clicks the group and lets its animations end. */
    private void clickGroup(int group) {
        click(group);
        settle();
    }

    private void settle() {
        // 300 ms matches the list's animation time, so a collapse posted with that delay runs
        // within this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The first child row on screen under the group. */
    private View childOf(int group) {
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)));
    }

    /**
     * Robolectric runs a view animation to its end within one idle of the main looper, so the
     * animations are looked at before it: the list is laid out here instead.
     */
    private void layOutNow() {
        // Measuring with EXACTLY at the current size keeps the list's size. The layout pass calls
        // the adapter's getChildView, which is where the grow or shrink animation starts.
        list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void phraseExpandsWithAnimationToJapaneseAndRomajiAndTheOneOpenBeforeCollapses() {
        assertEquals("Hello", ((TextView) list.getChildAt(0).findViewById(R.id.textTitle)).getText().toString());
        click(0);
        layOutNow();
        View child = childOf(0);
        assertNotNull(child.getAnimation());
        assertEquals("こんにちは", ((TextView) child.findViewById(R.id.tv_japan)).getText().toString());
        assertEquals("Konnichiwa", ((TextView) child.findViewById(R.id.tv_romaji)).getText().toString());
        settle();

        // With group 0 open, clicking group 1 does not collapse 0 at once. Its child shrinks
        // first, and only after the delay is 0 closed and 1 open.
        click(1);
        assertTrue(list.isGroupExpanded(0));
        assertNotNull(childOf(0).getAnimation());
        settle();
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        assertEquals("ありがとうございます", ((TextView) childOf(1).findViewById(R.id.tv_japan)).getText().toString());

        // Opening a group above an open one lays the lower group's child out again while it is
        // still collapsing, so it gets the shrink animation too.
        click(0);
        layOutNow();
        assertNotNull("the phrase below shrinks when one above opens", childOf(1).getAnimation());
        settle();
        assertTrue(list.isGroupExpanded(0));
        assertFalse("the phrase below closes when one above opens", list.isGroupExpanded(1));

        // Clicking the open group collapses it; clickGroup idles so the delayed collapse has run
        // before the check.
        clickGroup(0);
        assertFalse(list.isGroupExpanded(0));
    }

    private int drawableOf(ImageButton button) {
        // Icons are compared by the resource id each drawable was created from.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playButtonPlaysThePhrasesVoiceAndTheIconFollowsIt() {
        int voice = activity.getResources().getIdentifier("greeting_2_f", "raw", activity.getPackageName());
        // ShadowMediaPlayer needs media info registered for the voice's data source; this gives a
        // 100 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName()
                + "/" + voice), new ShadowMediaPlayer.MediaInfo(100, 0));
        clickGroup(1);
        ImageButton play = childOf(1).findViewById(R.id.btn_play);
        assertEquals(R.drawable.ic_speak_black, drawableOf(play));

        // The voice's icon changes on the tap itself, before any looper idle.
        play.performClick();
        assertEquals("the voice starts on the tap: create hands back a prepared player",
                R.drawable.ic_speak, drawableOf(play));
        // One idle does not move the clock, so the voice is still playing and the icon stays.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_speak, drawableOf(play));
        // 200 ms passes the 100 ms duration, so playback completes and the icon goes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(R.drawable.ic_speak_black, drawableOf(play));
    }

    @Test
    public void starMarksAndUnmarksTheFavouriteInTheDatabase() {
        // A second helper on the same database file reads what the activity's star writes.
        PhraseDBHelper db = new PhraseDBHelper(activity, "en").open();
        View star = list.getChildAt(0).findViewById(R.id.btn_favorite);
        // The star's state is shown by its background, not its image.
        assertEquals(R.drawable.ic_star, shadowOf(star.getBackground()).getCreatedFromResId());
        star.performClick();
        assertEquals(1, db.getFavorite(1));
        assertEquals(R.drawable.ic_star_red, shadowOf(star.getBackground()).getCreatedFromResId());
        star.performClick();
        assertEquals(0, db.getFavorite(1));
        assertEquals(R.drawable.ic_star, shadowOf(star.getBackground()).getCreatedFromResId());
    }

    @Test
    public void backCountsAVisit() {
        // Seeding 2 checks that going back adds exactly one visit.
        PrefUtils.savePreferences(activity, 2);
        activity.onBackPressed();
        assertEquals(3, PrefUtils.getCount(activity));
    }
}
