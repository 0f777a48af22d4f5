package com.mirefen.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.paging.PositionalDataSource;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.mirefen.core.App;
import com.mirefen.core.R;
import com.mirefen.core.STFT;
import com.mirefen.core.api.dto.Server;
import com.mirefen.core.api.dto.Track;
import com.mirefen.core.data.MusicDataSource;
import com.mirefen.core.services.PlayerService.State;
import com.mirefen.core.ui.dialogs.InitializationDialog;
import com.sun.net.httpserver.HttpServer;
import com.triggertrap.seekarc.SeekArc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import stubserver.RadioServer;

/**
 * The rules and error paths the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final String DATA = "stubs/radio-data.txt";

    /**
     * Set only by tests that launch the app; stays null for the pure-logic tests, so tearDown has
     * nothing to close for them.
     */
    private RadioHost mHost;

    @After
    public void tearDown() throws IOException {
        // A test that closes its own hosts sets this back to null, so tearDown does not close a
        // host twice.
        if (mHost != null) {
            mHost.close();
        }
    }

    /**
     * Parses with the app's own Gson, so the JSON keys (such as "server_id" and "api_url" below)
     * must match what the app maps; the anonymous TypeToken keeps the List<Server> element type
     * that erasure would lose.
     */
    private static List<Server> servers(String json) {
        return App.getInstance().getGson().fromJson(json, new TypeToken<List<Server>>() {}.getType());
    }

    /**
     * Expected messages come from the app's resources, so these assertions follow any change to
     * the string texts.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void serverAndChannelFallBackToTheFirstWithoutOrWithAStalePreference() {
        // Until a list is set there is no server to fall back to, so null is returned.
        assertNull(App.getInstance().getServer());
        // Server 7 has channels 1 and 2, and server 8 has channel 3; the first entry in each list
        // is the fallback.
        App.getInstance().setServerList(servers("[{\"id\":7,\"channels\":[{\"id\":1},{\"id\":2}]},{\"id\":8,\"channels\":[{\"id\":3}]}]"));

        // No preference yet, so the first server, 7, is chosen.
        assertEquals(7, App.getInstance().getServer().getId());
        App.Preferences.setPreferredServerId(8);
        assertEquals(8, App.getInstance().getServer().getId());
        // Id 99 matches no server in the list, so the choice falls back to the first server rather
        // than giving null.
        App.Preferences.setPreferredServerId(99);
        assertEquals(7, App.getInstance().getServer().getId());

        // Channel preferences are kept per server id: the one set for 7 leaves server 8 on its
        // first channel, 3.
        assertEquals(1, App.getInstance().getChannel(7).getId());
        App.Preferences.setPreferredChannelId(7, 2);
        assertEquals(2, App.getInstance().getChannel(7).getId());
        assertEquals(3, App.getInstance().getChannel(8).getId());
        // A stale channel id falls back to the server's first channel, just as a stale server id
        // did.
        App.Preferences.setPreferredChannelId(7, 99);
        assertEquals(1, App.getInstance().getChannel(7).getId());
    }

    @Test
    public void preferencesKeepTheirKeysAndDefaults() {
        // Both ids start as UNKNOWN_ID; the channel id is read per server.
        assertEquals(App.Preferences.UNKNOWN_ID, App.Preferences.getPreferredServerId());
        assertEquals(App.Preferences.UNKNOWN_ID, App.Preferences.getPreferredChannelId(7));
        assertEquals(0.5f, App.Preferences.getDefaultVolume(), 0);
        assertEquals(3600, App.Preferences.getDefaultTimer());
        assertFalse(App.Preferences.isAutoStartEnabled());

        App.Preferences.setDefaultVolume(0.25f);
        App.Preferences.setPreferredChannelId(7, 3);
        // Checks the raw SharedPreferences file name and keys, so renaming them would stop values
        // already stored from being read. The channel key is "PREFERRED_CHANNEL_ID-" plus the
        // server id, stored as a long; the volume is stored as a float.
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("com.mirefen.radio", Context.MODE_PRIVATE);
        assertEquals(0.25f, stored.getFloat("DEFAULT_VOLUME_FLOAT", 0), 0);
        assertEquals(3, stored.getLong("PREFERRED_CHANNEL_ID-7", 0));
    }

    @Test
    public void formatSecondsPadsMinutesAndSecondsButNotHours() {
        // 3725 s is 1 h 2 min 5 s, giving "1:02:05"; 90000 s is 25 h, which stays "25:00:00"
        // because hours are neither padded nor wrapped at 24.
        assertEquals("1:02:05", App.formatSeconds(3725));
        assertEquals("25:00:00", App.formatSeconds(90000));
    }

    @Test
    public void musicDataSourceLoadsTheFirstPageFromZeroCountsPagesAndLoadsRanges() throws IOException {
        // The server list must be loaded first, since the source is built on
        // App.getInstance().getServer().
        mHost = new RadioHost(DATA);
        assertTrue(mHost.launch());
        MusicDataSource source = new MusicDataSource(App.getInstance().getServer(), 12);
        List<Track> loaded = new ArrayList<>();
        // One-element arrays let the anonymous callback store its results in variables the
        // lambda-free inner class can still reach.
        int[] start = {-1}, total = {-1};
        // The requested start is 12, yet the assertions expect the first page to come back from
        // position 0.
        source.loadInitial(new PositionalDataSource.LoadInitialParams(12, 12, 12, true),
                new PositionalDataSource.LoadInitialCallback<Track>() {
                    @Override
                    public void onResult(List<Track> data, int position, int totalCount) {
                        loaded.addAll(data);
                        start[0] = position;
                        total[0] = totalCount;
                    }

                    // Left empty: the checks on start and total pass only if the source answers
                    // through the three-argument form.
                    @Override
                    public void onResult(List<Track> data, int position) {
                    }
                });
        // The total page count arrives with the reply; waitFor keeps the looper running so the
        // result can be delivered.
        assertTrue(mHost.waitFor(() -> source.getTotalPages().getValue() != null));
        // 13 tracks at 12 a page need 2 pages; position 0 and 12 tracks loaded show it was the
        // first page.
        assertEquals(Integer.valueOf(2), source.getTotalPages().getValue());
        assertEquals(0, start[0]);
        assertEquals(13, total[0]);
        assertEquals(12, loaded.size());
        assertEquals("Iron Pines - Storm Rider", loaded.get(0).getMeta());

        loaded.clear();
        // Range 12..23 holds only the 13th track.
        source.loadRange(new PositionalDataSource.LoadRangeParams(12, 12),
                new PositionalDataSource.LoadRangeCallback<Track>() {
                    @Override
                    public void onResult(List<Track> data) {
                        loaded.addAll(data);
                    }
                });
        assertTrue(mHost.waitFor(() -> !loaded.isEmpty()));
        assertEquals("Red Canyon - Storm Season", loaded.get(0).getMeta());

        // A range past the end comes back empty, and is delivered so.
        loaded.add(null);
        // The null added just before keeps the list non-empty, so isEmpty turns true only after
        // this callback clears it; start 24 is past all 13 tracks.
        source.loadRange(new PositionalDataSource.LoadRangeParams(24, 12),
                new PositionalDataSource.LoadRangeCallback<Track>() {
                    @Override
                    public void onResult(List<Track> data) {
                        loaded.clear();
                        loaded.addAll(data);
                    }
                });
        assertTrue(mHost.waitFor(loaded::isEmpty));
    }

    @Test
    public void requestReplyShowsSuccessBlockedIpBlockedTrackOrFailure() throws IOException {
        mHost = new RadioHost(DATA);
        assertTrue(mHost.launch());
        // Goes to the request tab, waits until the song list has rows, then opens the first song
        // to reach its send button.
        mHost.view(R.id.navigation_request).performClick();
        assertTrue(mHost.waitFor(() -> mHost.view(R.id.song_list) != null
                && ((RecyclerView) mHost.view(R.id.song_list)).getChildCount() > 0));
        ((RecyclerView) mHost.view(R.id.song_list)).getChildAt(0).performClick();
        assertTrue(mHost.waitFor(() -> mHost.view(R.id.send_broadcast) != null));

        // The provider's replies, as given (status, then body), from a server of the test's own.
        String[] reply = new String[1];
        // Port 0 picks a free port, which is read back below to build the api_url.
        HttpServer provider = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // reply[0] holds "status body": the first three characters are the HTTP status and the
        // body starts at index 4, so "400 {...}" sends status 400 with that JSON.
        provider.createContext("/", exchange -> {
            // The request body is drained before the reply is written.
            exchange.getRequestBody().readAllBytes();
            byte[] body = reply[0].substring(4).getBytes(StandardCharsets.UTF_8);
            // An unreadable reply says it is longer than it is, then ends.
            boolean unreadable = reply[0].endsWith("unreadable");
            // A declared length of -1 means no body at all; an unreadable reply declares 100 bytes
            // more than it writes, so the client's read fails partway.
            exchange.sendResponseHeaders(Integer.parseInt(reply[0].substring(0, 3)), unreadable ? body.length + 100 : body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            } catch (IOException e) {
                // the unreadable reply
            }
        });
        provider.start();
        // Replaces the list with one server whose api_url points at the local provider, so each
        // send reaches this handler.
        App.getInstance().setServerList(servers("[{\"id\":1,\"server_id\":101,\"channels\":[{\"id\":11}],"
                + "\"api_url\":\"http://127.0.0.1:" + provider.getAddress().getPort() + "/api/\"}]"));
        try {
            // Each pair is a provider reply and the dialog text expected for it. ip_blocked takes
            // precedence over track_blocked; a truncated body, an empty body, non-JSON, or a 500
            // all give the same failure text.
            String[][] cases = {
                    {"200 ", string(R.string.track_request_successful)},
                    {"400 {\"ip_blocked\":true,\"track_blocked\":true}", string(R.string.track_request_blocked_ip)},
                    {"400 {\"ip_blocked\":false,\"track_blocked\":true}", string(R.string.track_request_blocked)},
                    {"400 unreadable", string(R.string.track_request_failure)},
                    {"400 ", string(R.string.track_request_failure)},
                    {"400 <html>Bad Request</html>", string(R.string.track_request_failure)},
                    {"500 ", string(R.string.track_request_failure)}};
            for (String[] c : cases) {
                reply[0] = c[0];
                // The last dialog is kept by identity, so the wait below ends only when a new
                // dialog appears.
                Object before = ShadowDialog.getLatestDialog();
                mHost.view(R.id.send_broadcast).performClick();
                assertTrue(c[0], mHost.waitFor(() -> ShadowDialog.getLatestDialog() != before));
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                // AlertDialog shows its text in android.R.id.message.
                assertEquals(c[1], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            }
            // A reply that comes after the user has gone back is dropped.
            Object before = ShadowDialog.getLatestDialog();
            // Back is pressed right after sending, before the looper has delivered the reply.
            mHost.view(R.id.send_broadcast).performClick();
            mHost.activity.onBackPressed();
            // Waiting 1.5 s with no new dialog is what "dropped" means here; waitFor keeps running
            // the looper the whole time.
            assertFalse(mHost.waitFor(() -> ShadowDialog.getLatestDialog() != before, 1500));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            provider.stop(0);
        }
    }

    @Test
    public void timerAtZeroStopsPlaybackAndTheArcReturnsToTheDefault() throws IOException {
        mHost = new RadioHost(DATA);
        assertTrue(mHost.launch());
        // The timer starts from this default, so a small value lets it reach zero within waitFor's
        // limit; the arc must return to this value afterwards.
        App.Preferences.setDefaultTimer(2);
        mHost.view(R.id.play_pause_btn).performClick();
        // Playback has to be running, or stopping it at zero would prove nothing.
        assertTrue(mHost.waitFor(() -> mHost.player().getPlayerState() == State.Playing));
        mHost.view(R.id.navigation_timer).performClick();
        assertTrue(mHost.waitFor(() -> mHost.view(R.id.start_timer_button) != null));
        mHost.view(R.id.start_timer_button).performClick();

        // Reaching zero releases the service's ExoPlayer, leaving the field null, and clears the
        // timer-started flag.
        assertTrue(mHost.waitFor(() -> mHost.exoPlayer() == null && !mHost.player().isStopTimerStarted()));
        assertEquals(State.Stopped, mHost.player().getPlayerState());
        // The button goes back to its start label, and the arc shows the default again and accepts
        // input.
        assertTrue(mHost.waitFor(() -> string(R.string.start_timer).equals(mHost.text(R.id.start_timer_button))));
        assertEquals(2, ((SeekArc) mHost.view(R.id.timer_setup)).getProgress());
        assertTrue(mHost.view(R.id.timer_setup).isEnabled());
    }

    @Test
    public void aRepeatedOrMissingTrackTitleClearsIt() throws IOException {
        mHost = new RadioHost(DATA);
        assertTrue(mHost.launch());
        mHost.view(R.id.play_pause_btn).performClick();
        // The first title comes from the stream's own metadata and matches the data file's first
        // track.
        assertTrue(mHost.waitFor(() -> "Iron Pines - Storm Rider".equals(mHost.text(R.id.media_metadata))));
        // Order matters: the first entry repeats the title already shown, so it is cleared to "";
        // a new title is shown as it is; a null title also clears it.
        String[][] titles = {{"Iron Pines - Storm Rider", ""}, {"Ada Monroe - Late Train", "Ada Monroe - Late Train"}, {null, ""}};
        for (String[] title : titles) {
            // The metadata is delivered straight to ExoPlayer's outputs on this thread, so both
            // values can be checked without waitFor.
            mHost.title(title[0]);
            assertEquals(title[1], mHost.player().getTrackMeta());
            assertEquals(title[1], mHost.text(R.id.media_metadata));
        }
    }

    @Test
    public void anEmptyOrFailedServerListIsToldAndClosesTheApp() throws IOException {
        Path empty = Files.createTempFile("radio-data", ".txt");
        // One station line, for which the test expects launch to fail as it does with no list.
        Files.write(empty, "station 4 | 104 | Off Air | No stream yet. | #424242 | no | no\n".getBytes(StandardCharsets.UTF_8));
        for (String data : new String[]{empty.toString(), null}) {
            mHost = new RadioHost(data);
            // A short limit is enough, since no list is expected.
            assertFalse(mHost.launch(3000));
            assertEquals(View.INVISIBLE, mHost.view(R.id.nav_view).getVisibility());
            assertEquals(string(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
            assertTrue(mHost.activity.isFinishing());
            // The info screen, as restored before any server is known, opens without one.
            Navigation.findNavController(mHost.activity, R.id.nav_host_fragment).navigate(R.id.navigation_info);
            assertTrue(mHost.waitFor(() -> mHost.view(R.id.preference_autostart) != null));
            // Each pass closes its own host and clears mHost, so tearDown does not close it again.
            mHost.close();
            mHost = null;
        }
    }

    @Test
    public void aRotationWhileTheServerListLoadsLeavesNoLoadingDialog() throws Exception {
        // The list comes from a server of the test's own, held until the activity is recreated.
        CountDownLatch recreated = new CountDownLatch(1);
        HttpServer list = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), RadioServer.DEFAULT_PORT), 0);
        // Handlers run on pool threads, so one held at the latch does not stop the server from
        // taking other requests; the default executor would run them on its only dispatcher
        // thread.
        list.setExecutor(Executors.newCachedThreadPool());
        list.createContext("/", exchange -> {
            try {
                // Holds the reply until the activity has been recreated.
                recreated.await();
            } catch (InterruptedException e) {
                return;
            }
            byte[] body = "[{\"id\":1,\"title\":\"Rock Wave\",\"channels\":[{\"id\":11}]}]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        list.start();
        try {
            mHost = new RadioHost(null);
            // A limit of 0 starts the activity without waiting for the list, which is still held
            // back.
            mHost.launch(0);
            mHost.controller.recreate();
            // recreate makes a new activity; view() reads activity, so it has to be refreshed.
            mHost.activity = mHost.controller.get();
            recreated.countDown();
            assertTrue(mHost.waitFor(() -> mHost.view(R.id.nav_view).getVisibility() == View.VISIBLE));
            // The list arrives only after recreation: the tabs appear and no InitializationDialog
            // fragment is left behind.
            assertTrue(mHost.waitFor(() -> mHost.activity.getSupportFragmentManager().getFragments().stream()
                    .noneMatch(f -> f instanceof InitializationDialog)));
        } finally {
            // Stopping in finally frees the fixed port for later tests.
            list.stop(0);
        }
    }

    @Test
    public void spectrumPeaksAtTheToneInDecibelsOfFullScaleAndSilenceSitsAtTheFloor() {
        // At 8 kHz a frame is 128 samples, 62.5 Hz a bin: a 1 kHz tone falls in bin 16.
        short[] tone = new short[1024];
        for (int i = 0; i < tone.length; i++) {
            // An amplitude of 16384 is half of full scale (32768), which is 20·log10(0.5) ≈ -6.02
            // dBFS; 1024 samples fill eight 128-sample frames.
            tone[i] = (short) (16384 * Math.sin(2 * Math.PI * 1000 * i / 8000));
        }
        STFT stft = new STFT(8000);
        stft.feedData(tone);
        double[] spectrum = stft.getSpectrumAmpDB();
        int peak = 0;
        // Finds the highest bin; on ties the strict > keeps the lower bin.
        for (int k = 0; k < spectrum.length; k++) {
            peak = spectrum[k] > spectrum[peak] ? k : peak;
        }
        assertEquals(16, peak);
        assertEquals(-6.02, spectrum[16], 0.1);

        STFT silence = new STFT(8000);
        // All-zero samples would give log(0); every bin must instead equal the MIN_DB floor.
        silence.feedData(new short[1024]);
        for (double level : silence.getSpectrumAmpDB()) {
            assertEquals(STFT.MIN_DB, level, 0);
        }
    }
}
