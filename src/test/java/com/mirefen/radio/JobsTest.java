/*
 * Drives the whole radio app under Robolectric. Each test launches it through RadioHost, built
 * from stubs/radio-data.txt, then taps views and polls until the expected state appears in views,
 * preferences, the player service, its ExoPlayer, dialogs, toasts or notifications. setUp builds a
 * fresh host before every test and tearDown closes it. The helpers wrap that host: until waits on
 * a condition, tap clicks a view by id, and play presses play and waits for Playing.
 */
package com.mirefen.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.slider.Slider;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.mirefen.core.App;
import com.mirefen.core.R;
import com.mirefen.core.api.dto.Server;
import com.mirefen.core.services.PlayerService.State;
import com.mirefen.core.ui.controls.BarVisualizer;
import com.mirefen.core.ui.dialogs.InitializationDialog;
import com.mirefen.core.ui.fragments.PlayerFragment;
import com.triggertrap.seekarc.SeekArc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * One test a job, each through the app's own start against the stand-in radio server, driven as
 * a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Expected pixel colours, compared with what colour() reads from the station logo and from the
     * cover of the track on air.
     */
    static final int LOGO_ROCK_WAVE = 0xFFC62828;
    static final int COVER_STORM_RIDER = 0xFFEF6C00;

    /**
     * Rebuilt in setUp for every test and closed in tearDown. It gives access to the activity, its
     * controller, views, the player service and the ExoPlayer.
     */
    private RadioHost mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new RadioHost("stubs/radio-data.txt");
    }

    @After
    public void tearDown() throws Exception {
        mHost.close();
    }

    /**
     * Every call sits inside assertTrue, so a condition that never turns true fails the test.
     */
    private boolean until(java.util.function.BooleanSupplier condition) {
        return mHost.waitFor(condition);
    }

    /**
     * performClick runs the click listener directly without touch handling. An id with no view on
     * screen gives a NullPointerException.
     */
    private void tap(int id) {
        mHost.view(id).performClick();
    }

    /**
     * Waits until the service reports Playing, so later steps run against a live stream.
     */
    private void play() {
        tap(R.id.play_pause_btn);
        assertTrue(until(() -> mHost.player().getPlayerState() == State.Playing));
    }

    /**
     * The player screen is the one that shows the play button while neither the station list nor
     * the request form (track_title) is present.
     */
    private boolean onPlayerScreen() {
        return mHost.view(R.id.play_pause_btn) != null && mHost.view(R.id.server_list) == null
                && mHost.view(R.id.track_title) == null;
    }

    /**
     * Only a BitmapDrawable is read, at pixel (1, 1). Any other drawable gives 0, which matches
     * neither expected colour.
     */
    static int colour(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) : 0;
    }

    /**
     * The last notification the service passed to startForeground, as Robolectric's shadow
     * recorded it; null until there is one.
     */
    private Notification notification() {
        return shadowOf(mHost.player()).getLastForegroundNotification();
    }

    /** The play/stop button of the notification's own layout. */
    private ImageView notificationButton() {
        // apply inflates the RemoteViews into a new view tree on every call, so the button has to
        // be looked up again after each update.
        return notification().contentView.apply(RuntimeEnvironment.getApplication(), null).findViewById(R.id.notification_playpause);
    }

    /**
     * The latest dialog may be a TimePickerDialog or another non-AlertDialog, and those give null.
     */
    private static AlertDialog alert() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Titles of the shown cells of the request grid's visible page, row by row. */
    private List<String> page(RecyclerView list) {
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            // Cells of the horizontally paged grid that lie left of 0 or beyond the width belong
            // to other pages and are skipped, as are cells that aren't visible.
            if (cell.getLeft() >= 0 && cell.getLeft() < list.getWidth() && cell.getVisibility() == View.VISIBLE) {
                cells.add(cell);
            }
        }
        // Sorting by top and then by left puts the cells in reading order, row by row and left to
        // right.
        cells.sort(Comparator.comparingInt(View::getTop).thenComparingInt(View::getLeft));
        return cells.stream().map(c -> ((TextView) c.findViewById(R.id.song_title)).getText().toString())
                .collect(Collectors.toList());
    }

    @Test
    public void startUpKeepsStationsWithChannelsShowsThePreferredOneAndAutostarts() {
        // Set before launch so start-up reads them: preferred station id 2, with autostart on.
        App.Preferences.setPreferredServerId(2);
        App.Preferences.setAutoStartEnabled(true);
        assertTrue(mHost.launch());

        // Only three titles remain, in list order, so stations without a channel were dropped
        // during start-up.
        assertEquals(Arrays.asList("Rock Wave", "Jazz Lounge", "City News"),
                App.getInstance().getServerList().stream().map(Server::getTitle).collect(Collectors.toList()));
        // The initialization dialog must be gone once loading has finished.
        assertTrue(until(() -> mHost.activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof InitializationDialog)));
        assertEquals("Jazz Lounge", mHost.text(R.id.radio_title));
        BottomNavigationView nav = mHost.view(R.id.nav_view);
        assertEquals(View.VISIBLE, nav.getVisibility());
        // The request tab is shown for the preferred station.
        assertTrue(nav.getMenu().findItem(R.id.navigation_request).isVisible());
        assertTrue(until(() -> mHost.player().getPlayerState() == State.Playing));
    }

    @Test
    public void playShowsBufferingThenPlayingWithTitleAndPositionAndStopReleases() {
        assertTrue(mHost.launch());
        ImageView button = mHost.view(R.id.play_pause_btn);
        CircularProgressBar ring = mHost.view(R.id.play_pause_progress);
        button.performClick();
        // While the stream buffers, the button is disabled and the ring spins in indeterminate
        // mode.
        assertTrue(until(() -> !button.isEnabled()));
        assertTrue(ring.getIndeterminateMode());
        assertTrue(until(() -> mHost.player().getPlayerState() == State.Playing && button.isEnabled()));
        assertFalse(ring.getIndeterminateMode());
        assertEquals(R.drawable.ic_stop, shadowOf(button.getDrawable()).getCreatedFromResId());

        assertTrue(until(() -> "Iron Pines - Storm Rider".equals(mHost.text(R.id.media_metadata))));
        assertTrue(until(() -> !mHost.text(R.id.timer).isEmpty()));
        String position = mHost.text(R.id.timer);
        // The timer text is captured and must then change, which shows the playback position is
        // advancing.
        assertTrue(until(() -> !position.equals(mHost.text(R.id.timer))));

        button.performClick();
        assertTrue(until(() -> mHost.player().getPlayerState() == State.Stopped));
        // Stopping releases the ExoPlayer, so the host finds none, clears the metadata text and
        // restores the play icon.
        assertNull(mHost.exoPlayer());
        assertEquals("", mHost.text(R.id.media_metadata));
        assertEquals(R.drawable.ic_play, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void volumeSliderStoresTheDefaultAndSetsThePlayer() {
        assertTrue(mHost.launch());
        play();
        Slider slider = mHost.view(R.id.volume_slider);
        // 0.5 is the slider's starting value before the user moves it.
        assertEquals(0.5f, slider.getValue(), 0.001f);
        // A press and release at 90% of the width moves the value up. Only a value above 0.6 is
        // required.
        float x = slider.getWidth() * 0.9f, y = slider.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

        assertTrue(slider.getValue() > 0.6f);
        // The new value must be saved as the default volume and also applied to ExoPlayer.
        assertEquals(slider.getValue(), App.Preferences.getDefaultVolume(), 0.0001f);
        assertEquals(slider.getValue(), mHost.exoPlayer().getVolume(), 0.0001f);
    }

    @Test
    public void stationSelectStoresTheStationAndSwitchesThePlayingStream() {
        assertTrue(mHost.launch());
        play();
        tap(R.id.channel_select);
        // Waits until all three stations are bound before clicking the third one, at adapter
        // position 2.
        assertTrue(until(() -> mHost.view(R.id.server_list) != null
                && ((RecyclerView) mHost.view(R.id.server_list)).getChildCount() == 3));
        ((RecyclerView) mHost.view(R.id.server_list)).findViewHolderForAdapterPosition(2).itemView.performClick();

        // Choosing a station returns to the player screen with the new title, stores id 3 and
        // hides the request tab for that station.
        assertTrue(until(() -> onPlayerScreen() && "City News".equals(mHost.text(R.id.radio_title))));
        assertEquals(3, App.Preferences.getPreferredServerId());
        assertFalse(((BottomNavigationView) mHost.view(R.id.nav_view)).getMenu().findItem(R.id.navigation_request).isVisible());
        assertTrue(until(() -> "City News - Morning Bulletin".equals(mHost.text(R.id.media_metadata))));
    }

    @Test
    public void qualitySelectStoresTheChannelForTheStationAndRestartsTheStream() {
        assertTrue(mHost.launch());
        play();
        tap(R.id.quality_btn);
        assertTrue(until(() -> alert() != null && alert().isShowing()));
        ListView channels = alert().getListView();
        // The channel list of the station now playing; row 1 is the one chosen below.
        assertEquals("256 kbps wav", channels.getItemAtPosition(1).toString());
        // performItemClick selects the row in the dialog's list, and the positive button then
        // confirms the choice.
        shadowOf(channels).performItemClick(1);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The chosen channel id, 12, is stored for station 1 only.
        assertTrue(until(() -> App.Preferences.getPreferredChannelId(1) == 12));
        assertTrue(until(() -> "256 kbps wav".equals(mHost.text(R.id.quality_btn))));
        // The restart is shown by ExoPlayer reporting the new stream's 16000 Hz sample rate while
        // playing.
        assertTrue(until(() -> mHost.exoPlayer() != null && mHost.exoPlayer().getAudioFormat() != null
                && mHost.exoPlayer().getAudioFormat().sampleRate == 16000
                && mHost.player().getPlayerState() == State.Playing));
    }

    @Test
    public void voteShowsTheCountsAndARepeatedVoteIsRefused() {
        assertTrue(mHost.launch());
        play();
        // The cover comes with the history reply that names the track.
        assertTrue(until(() -> colour(((ImageView) mHost.view(R.id.radio_image)).getDrawable()) == COVER_STORM_RIDER));
        // An accepted like shows 1 up and 0 down and disables the like button.
        tap(R.id.like_btn);
        assertTrue(until(() -> "1".equals(mHost.text(R.id.like_count))));
        assertEquals("0", mHost.text(R.id.dislike_count));
        assertFalse(mHost.view(R.id.like_btn).isEnabled());

        // After stopping and playing again, a dislike on the same track is refused with the
        // already-voted toast, and the counts stay at 1 and 0.
        tap(R.id.play_pause_btn);
        assertTrue(until(() -> mHost.player().getPlayerState() == State.Stopped));
        play();
        tap(R.id.dislike_btn);
        String alreadyVoted = RuntimeEnvironment.getApplication().getString(R.string.error_already_voted);
        assertTrue(until(() -> alreadyVoted.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(until(() -> "1".equals(mHost.text(R.id.like_count)) && "0".equals(mHost.text(R.id.dislike_count))));

        // An error reply without the counts is a failure, not a vote already made.
        PlayerFragment player = (PlayerFragment) mHost.activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
        // onResponse is called directly with no call and a 502 reply; each body must produce the
        // unknown-error toast.
        for (String body : new String[]{"", "<html>Bad Gateway</html>"}) {
            player.onResponse(null, Response.error(502, ResponseBody.create(null, body)));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void coverOfTheTrackOnAirShowsOnScreenAndInTheNotificationWithTheLogoAsFallback() {
        assertTrue(mHost.launch());
        ImageView image = mHost.view(R.id.radio_image);
        play();
        // Once playing, the screen image becomes the cover of the track on air.
        assertTrue(until(() -> colour(image.getDrawable()) == COVER_STORM_RIDER));
        // The notification's large icon must show the same cover.
        assertTrue(until(() -> notification() != null && notification().getLargeIcon() != null
                && colour(notification().getLargeIcon().loadDrawable(mHost.activity)) == COVER_STORM_RIDER));

        tap(R.id.play_pause_btn);
        // After stopping, the image goes back to the station logo.
        assertTrue(until(() -> colour(image.getDrawable()) == LOGO_ROCK_WAVE));

        // A new title asks for the track on air; the reply comes after the app has closed.
        play();
        mHost.title("Ada Monroe - Late Train");
        mHost.controller.destroy();
        // Idling 1.5 s on a condition that is never true lets the late reply arrive; the test
        // passes only if nothing throws once the activity is gone.
        assertFalse(mHost.waitFor(() -> false, 1500));
    }

    @Test
    public void searchPagesTheTracksRowByRowAndTheQueryReloads() {
        assertTrue(mHost.launch());
        tap(R.id.navigation_request);
        // Two pages: twelve tracks fill the first and the rest go on the second.
        assertTrue(until(() -> "1 / 2".equals(mHost.text(R.id.song_list_pages))));
        RecyclerView list = mHost.view(R.id.song_list);
        assertTrue(until(() -> page(list).size() == 12));
        // The first page in row-by-row order.
        assertEquals(Arrays.asList(
                "Iron Pines - Storm Rider", "The Voltage - Night Drive", "Red Canyon - Dust Devil",
                "Iron Pines - Thunder Road", "Glass Harbor - Low Tide", "The Voltage - Live Wire",
                "Red Canyon - Sundown", "Static Bloom - Neon Rain", "Glass Harbor - Lighthouse",
                "Static Bloom - Afterglow", "Iron Pines - Black Ice", "The Voltage - Overdrive"), page(list));

        // The slider's end is the last page.
        Slider slider = mHost.view(R.id.song_list_seek_bar);
        // Setting 2 leaves the slider at 1, the zero-based index of the last page, which shows
        // page 2 of 2 with its single track.
        slider.setValue(2);
        assertTrue(until(() -> slider.getValue() == 1 && "2 / 2".equals(mHost.text(R.id.song_list_pages))
                && page(list).equals(Arrays.asList("Red Canyon - Storm Season"))));

        ((EditText) mHost.view(R.id.search_field)).setText("storm");
        // Typing a query reloads from page one with only the two matching tracks.
        assertTrue(until(() -> "1 / 1".equals(mHost.text(R.id.song_list_pages))
                && page(list).equals(Arrays.asList("Iron Pines - Storm Rider", "Red Canyon - Storm Season"))));

        ((EditText) mHost.view(R.id.search_field)).setText("no such track");
        // A query that matches nothing hides the list.
        assertTrue(until(() -> list.getVisibility() == View.GONE));
    }

    @Test
    public void requestSendsTheTrackAndClosingTheReplyGoesHome() {
        assertTrue(mHost.launch());
        tap(R.id.navigation_request);
        assertTrue(until(() -> mHost.view(R.id.song_list) != null && page(mHost.view(R.id.song_list)).size() == 12));
        ((RecyclerView) mHost.view(R.id.song_list)).findViewHolderForAdapterPosition(1).itemView.performClick();

        // Clicking adapter position 1, the second track, opens the request form for that track.
        assertTrue(until(() -> "Iron Pines - Thunder Road".equals(mHost.text(R.id.track_title))));
        ((EditText) mHost.view(R.id.request_name)).setText("Ann");
        ((EditText) mHost.view(R.id.request_message)).setText("For Bob");
        // Sending with a name and a message must show the success alert.
        tap(R.id.send_broadcast);
        assertTrue(until(() -> alert() != null && alert().isShowing()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.track_request_successful), message(alert()));

        // The neutral button closes the alert and goes back to the player tab.
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(until(this::onPlayerScreen));
        assertEquals(R.id.navigation_player, ((BottomNavigationView) mHost.view(R.id.nav_view)).getSelectedItemId());
    }

    @Test
    public void timerPickedAtHalfAnHourCountsDownFromThirtyMinutesAndStopCancels() {
        assertTrue(mHost.launch());
        tap(R.id.navigation_timer);
        assertTrue(until(() -> mHost.view(R.id.timer_setup) != null));
        tap(R.id.timer);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Confirming 0 h 30 min stores 1800 seconds as the default timer and moves the arc to
        // 1800.
        picker.updateTime(0, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1800, App.Preferences.getDefaultTimer());
        assertEquals(1800, ((SeekArc) mHost.view(R.id.timer_setup)).getProgress());

        // Starting the timer changes the label to stop and locks the arc; one second later the
        // display reads 0:29:59.
        tap(R.id.start_timer_button);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.stop_timer), mHost.text(R.id.start_timer_button));
        assertFalse(mHost.view(R.id.timer_setup).isEnabled());
        assertTrue(until(() -> "0:29:59".equals(mHost.text(R.id.timer))));

        // A second tap cancels the service's timer, unlocks the arc and restores the start label.
        tap(R.id.start_timer_button);
        assertFalse(mHost.player().isStopTimerStarted());
        assertTrue(mHost.view(R.id.timer_setup).isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.start_timer), mHost.text(R.id.start_timer_button));
    }

    @Test
    public void infoShowsTheDescriptionContactAndCopyrightAndStoresAutostart() {
        assertTrue(mHost.launch());
        tap(R.id.navigation_info);
        assertTrue(until(() -> mHost.view(R.id.preference_autostart) != null));
        // The info screen shows the description of the current station.
        assertEquals("Guitars day and night.", mHost.text(R.id.fragment_subtitle));

        // Contact opens a chooser that wraps a SENDTO mail intent with the station's address.
        tap(R.id.contact);
        Intent chooser = shadowOf(mHost.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:radio@mirefen.example", mail.getDataString());

        tap(R.id.fragment_copyright);
        Intent link = shadowOf(mHost.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://mirefen.example", link.getDataString());

        // A tap on the autostart item stores it as enabled.
        tap(R.id.preference_autostart);
        assertTrue(App.Preferences.isAutoStartEnabled());
    }

    @Test
    public void notificationShowsStationAndTrackItsButtonStopsAndPlaysAndItOpensTheApp() {
        assertTrue(mHost.launch());
        play();
        // The notification text holds the track and its title holds the station.
        assertTrue(until(() -> notification() != null
                && "Iron Pines - Storm Rider".equals(String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT)))));
        assertEquals("Rock Wave", String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TITLE)));
        // A tap on the notification opens RadioActivity, the class RadioApp names.
        assertEquals(RadioActivity.class.getName(),
                shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());

        // The layout's play/stop button stops the service and switches to the play icon; a second
        // tap starts playback again.
        notificationButton().performClick();
        assertTrue(until(() -> mHost.player().getPlayerState() == State.Stopped
                && shadowOf(notificationButton().getDrawable()).getCreatedFromResId() == R.drawable.ic_baseline_play_arrow_24));
        notificationButton().performClick();
        assertTrue(until(() -> mHost.player().getPlayerState() == State.Playing));
    }

    @Test
    public void visualizerGetsTheSpectrumWhilePlaying() {
        assertTrue(mHost.launch());
        play();
        BarVisualizer visualizer = mHost.view(R.id.visualizer);
        assertEquals(View.VISIBLE, visualizer.getVisibility());
        assertTrue(until(() -> {
            // The bytes the visualizer was last given, in dB. A value above -30 shows that real
            // sound reached it.
            byte[] spectrum = ReflectionHelpers.getField(visualizer, "mRawAudioBytes");
            // Starting at Byte.MIN_VALUE (-128), a null or empty array keeps the result at -128,
            // so the wait goes on.
            int loudest = Byte.MIN_VALUE;
            for (int i = 0; spectrum != null && i < spectrum.length; i++) {
                loudest = Math.max(loudest, spectrum[i]);
            }
            return loudest > -30;
        }));
    }

    @Test
    public void backAtTheRootAsksToQuitAndQuitStopsThePlayerAndCloses() {
        assertTrue(mHost.launch());
        play();
        tap(R.id.channel_select);
        assertTrue(until(() -> mHost.view(R.id.server_list) != null));
        // Back from the station list only returns to the player screen, with no quit dialog.
        mHost.activity.onBackPressed();
        assertTrue(until(this::onPlayerScreen));
        assertNull(alert());

        // Back on the root screen asks whether to quit. Confirming finishes the activity and stops
        // RadioPlayerService.
        mHost.activity.onBackPressed();
        assertTrue(until(() -> alert() != null && alert().isShowing()));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(until(() -> mHost.activity.isFinishing()));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(RadioPlayerService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void analyticsStaysOffWithItsEmptyKeyAndTheAppStarts() {
        assertEquals("", RuntimeEnvironment.getApplication().getString(R.string.yandex_metrika_key));
        assertTrue(mHost.launch());
        assertEquals("Rock Wave", mHost.text(R.id.radio_title));
    }
}
