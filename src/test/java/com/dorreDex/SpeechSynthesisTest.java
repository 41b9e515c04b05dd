/*
 * Robolectric tests of the app's speech path, from the read-aloud button down to the AudioTrack
 * writes. They also test the speech classes on their own: the codes speak returns or reports, the
 * codes SynthParams.setParam returns, AudioQueue's chunk order, progress and last-chunk handling,
 * a chunk still decoding when speak starts again, and how HttpRequestThread turns each kind of
 * HTTP reply into a handler message. Through WithServices each test runs against a fresh
 * WebServices that the app reaches as its HTTP proxy. Listener callbacks land in the shared calls
 * list, which the synthesizer helper fills. The exchange helper borrows the proxy port for a
 * one-off server and then puts it back.
 */
package com.dorreDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.audio.AudioQueue;
import com.baidu.speechsynthesizer.audio.SynthListener;
import com.baidu.speechsynthesizer.audio.SynthResponse;
import com.baidu.speechsynthesizer.params.SynthParams;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.baidu.speechsynthesizer.request.HttpRequestThread;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.entity.StringEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class SpeechSynthesisTest extends WithServices {
    /**
     * Every SpeechSynthesizerListener callback in arrival order, as the method name plus, for an
     * error, its code. It is a copy-on-write list because callbacks may come from threads other
     * than the test's while waitFor reads it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private SpeechSynthesizer synthesizer(String apiKey) {
        // A dynamic proxy implements every listener method at once and only records the call, so
        // no method of the interface has to be written out.
        SpeechSynthesizerListener listener = (SpeechSynthesizerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SpeechSynthesizerListener.class}, (proxy, method, args) -> {
                    // When the second argument is a SpeechError its code is appended, so an error
                    // with code 2001 is recorded as "onError2001". Any other call leaves the bare
                    // method name.
                    calls.add(method.getName() + (args.length > 1 && args[1] instanceof SpeechError ? ((SpeechError) args[1]).errorCode : ""));
                    return null;
                });
        SpeechSynthesizer synthesizer = new SpeechSynthesizer(RuntimeEnvironment.getApplication(), "holder", listener);
        // Only the API key varies between tests. The secret always matches the one WebServices
        // checks, so the key alone decides whether the token request is accepted.
        synthesizer.setApiKey(apiKey, "YOUR_BAIDU_SECRET_KEY");
        return synthesizer;
    }

    @Test
    public void readAloudWritesThePcmOfEveryChunk() throws Exception {
        // the sizes of the writes to each track
        Map<AudioTrack, List<Integer>> writes = new ConcurrentHashMap<>();
        // Each write to any shadowed AudioTrack is counted by its byte length under its own track,
        // so the condition below can look for one track that received the whole utterance. The
        // collections are concurrent because the writes and waitFor's reads may run on different
        // threads.
        ShadowAudioTrack.addAudioDataListener((track, data, format) ->
                writes.computeIfAbsent(track, t -> new CopyOnWriteArrayList<>()).add(data.length));
        VoiceRecognitionDemoActivity activity = Robolectric.setupActivity(VoiceRecognitionDemoActivity.class);
        ((EditText) activity.findViewById(R.id.Translate_text)).setText("hello world");

        // The click reads aloud the text typed above. Traced through WebServices, 11 characters
        // give 17,600 samples. Cut at 3,200 samples a chunk, that is five full chunks and one of
        // 1,600, hence six writes. At two bytes a sample they total 35,200 bytes.
        activity.findViewById(R.id.start_Voice).performClick();

        // 11 characters of 1,600 samples, two characters a chunk
        waitFor(() -> writes.values().stream().anyMatch(sizes -> sizes.size() == 6
                && sizes.stream().mapToInt(Integer::intValue).sum() == 11 * 1600 * 2));
    }

    @Test
    public void speakReportsItsErrors() throws Exception {
        // An empty text is refused synchronously, before any request: the return value carries the
        // error and the listener hears nothing.
        assertEquals(SpeechError.ERROR_TEXT_EMPTY, synthesizer("YOUR_BAIDU_API_KEY").speak(""));
        assertTrue(calls.isEmpty());

        // A wrong key is still accepted by speak, which returns 0. The failure comes later through
        // the listener, and the test expects it as code 4502 once the token request is refused.
        assertEquals(0, synthesizer("WRONG_KEY").speak("hello"));
        waitFor(() -> calls.contains("onError4502"));

        // Stopping WebServices also clears http.proxyHost and http.proxyPort, so the next speak no
        // longer reaches it. The test then expects error 2001 and no onSpeechStart. calls is
        // cleared first so the earlier 4502 cannot satisfy the checks below.
        services.stop();
        calls.clear();
        assertEquals(0, synthesizer("YOUR_BAIDU_API_KEY").speak("hello"));
        waitFor(() -> calls.contains("onError2001"));
        assertFalse(calls.contains("onSpeechStart"));
        // Restarts the services so that stopServices after the test stops a running instance, and
        // later requests find the proxy properties set again.
        startServices();
    }

    @Test
    public void setParamChecksTheKeyThenTheValue() {
        SynthParams params = new SynthParams();
        // 0 means accepted, and the accepted value can then be read back from getValues.
        assertEquals(0, params.setParam("spd", "5"));
        assertEquals("5", params.getValues().get("spd"));
        // "speed" is not a known key, so the result is 1 even though its empty value would also be
        // refused: the key is checked before the value.
        assertEquals(1, params.setParam("speed", ""));
        // A known key with a bad value gives 2, whether the value is empty or 65 characters long.
        assertEquals(2, params.setParam("spd", ""));
        assertEquals(2, params.setParam("spd", "x".repeat(65)));
    }

    @Test
    public void audioQueueTracksChunksAndProgress() {
        List<Boolean> lastFlags = new ArrayList<>();
        AudioQueue queue = new AudioQueue(RuntimeEnvironment.getApplication(), new SynthParams());
        queue.setKeepData(true);
        queue.setHandler(new Handler(Looper.getMainLooper()));
        queue.setListener(new SynthListener() {
            public void onAudioData(AudioQueue q, byte[] data, boolean last) { lastFlags.add(last); }
            public void onProgress(AudioQueue q, int progress) { }
            public void onError(AudioQueue q, int errorCode) { }
        });
        // Two chunks, indexes 1 and 2, with cumulative progress 30 and 70 percent of the
        // utterance.
        queue.onDataReceived(chunk(1, 30));
        queue.onDataReceived(chunk(2, 70));
        // With indexes 1 and 2 received, the first free index is 3. When the set passed in holds
        // 3, the answer moves on to 4.
        assertEquals(3, queue.findFreeIndex(null));
        assertEquals(4, queue.findFreeIndex(new HashSet<>(Arrays.asList(3, 5))));
        // The expected offsets treat each chunk as spanning from the previous chunk's progress to
        // its own, with the second argument as a percentage of that span. Chunk 1 covers 0 to 30,
        // so half way is 15. Chunk 2 covers 30 to 70, so half way is 50. Chunk 0 comes before
        // every chunk and gives 0.
        assertEquals(0, queue.getPlayOffset(0, 50));
        assertEquals(15, queue.getPlayOffset(1, 50));
        assertEquals(50, queue.getPlayOffset(2, 50));
        assertFalse(queue.isAllDone());

        // A negative index marks the last chunk, the way WebServices sends it as -count. Only this
        // delivery reaches the listener with last set.
        queue.onDataReceived(chunk(-3, 100));
        assertEquals(Arrays.asList(false, false, true), lastFlags);
        // Index 4 lies past the last chunk, whose progress is 100, so its offset at 0 percent is
        // 100.
        assertEquals(100, queue.getPlayOffset(4, 0));
        // Chunks come back in index order, 1 to 3. Math.abs is needed because the last one keeps
        // its negative index.
        for (int idx = 1; idx <= 3; idx++) {
            assertEquals(idx, Math.abs(queue.nextChunk().index));
        }
        // Once the last chunk has been taken, the queue is empty and counts as done. Before that,
        // the same check gave false.
        assertNull(queue.nextChunk());
        assertTrue(queue.isAllDone());
    }

    @Test
    public void aChunkStillDecodingWhenSpeakIsCalledAgainStaysOutOfTheNewQueue() throws Exception {
        SynthParams params = new SynthParams();
        params.setParam("aue", "1");
        AudioQueue queue = new AudioQueue(RuntimeEnvironment.getApplication(), params);
        queue.setKeepData(true);
        // delivering opens once the decode of the chunk has reached the listener, and release lets
        // that decode finish. The one-element array lets the anonymous listener hand its thread
        // back for the join at the end.
        CountDownLatch delivering = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Thread[] decoder = new Thread[1];
        queue.setListener(new SynthListener() {
            public void onAudioData(AudioQueue q, byte[] data, boolean last) {
                // The listener must run on a thread other than the test's. The test thread waits
                // on delivering and opens release only afterwards, so a call on the test thread
                // would never return.
                decoder[0] = Thread.currentThread();
                delivering.countDown();
                // holds the decode here, through the interrupt that reset sends it
                while (release.getCount() > 0) {
                    Thread.yield();
                }
            }
            public void onProgress(AudioQueue q, int progress) { }
            public void onError(AudioQueue q, int errorCode) { }
        });
        SynthResponse earlier = chunk(1, 50);
        // The chunk carries the queue's current sn, so it counts as part of the utterance under
        // way when speak is called.
        earlier.sn = queue.getSn();
        queue.onDataReceived(earlier);
        delivering.await();

        // the new text is empty, so the server sends no chunk for it
        Thread speak = new Thread(() -> queue.speak(""));
        speak.start();
        speak.join(500);
        release.countDown();
        speak.join();
        decoder[0].join();
        // With every thread finished, the test expects no chunk: the one whose decode ended after
        // speak reset the queue must not join the new utterance.
        assertFalse(queue.hasNext());
    }

    /**
     * Builds a minimal chunk: an index (negative for the last), a cumulative progress and four
     * bytes of data. sn keeps its default unless a test sets it.
     */
    private static SynthResponse chunk(int index, int progress) {
        SynthResponse response = new SynthResponse();
        response.index = index;
        response.progress = progress;
        response.data = new byte[4];
        return response;
    }

    @Test
    public void httpRequestThreadParsesEachKindOfReply() throws Exception {
        // The boundary between the parts, the same one WebServices writes. A reply body is
        // boundary, JSON header, boundary, audio bytes, boundary.
        String marker = "----BD**TTS++LIB";
        String header = "{\"err_no\":0,\"sn\":\"s\",\"idx\":-2,\"percent\":100}";
        Message chunk = exchange("multipart/mixed", marker + header + marker + "PCM" + marker);
        // A complete multipart reply becomes message 2. Its SynthResponse carries the header's
        // fields and the audio part's bytes as data.
        assertEquals(2, chunk.what);
        SynthResponse response = (SynthResponse) chunk.obj;
        assertEquals(-2, response.index);
        assertEquals("PCM", new String(response.data, StandardCharsets.US_ASCII));

        // A plain JSON reply is the server's error. It is still message 2, with err_no copied to
        // errNo.
        Message error = exchange("application/json", "{\"err_no\":7,\"err_msg\":\"bad\"}");
        assertEquals(2, error.what);
        assertEquals(7, ((SynthResponse) error.obj).errNo);

        // The same multipart body without its closing boundary gives message 3, with 2002 in arg1,
        // instead of a parsed response.
        Message cut = exchange("multipart/mixed", marker + header + marker + "PCM");
        assertEquals(3, cut.what);
        assertEquals(2002, cut.arg1);
    }

    /** One request of HttpRequestThread to a server that answers with the given body. */
    private Message exchange(String contentType, String body) throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String servicesPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original once
                // handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        // This server never reads the request body; it answers with the given body whatever it
        // receives.
        HttpRequestThread thread = new HttpRequestThread(context, 1, new StringEntity("sn=s&idx=1"), handler);
        thread.start();
        // join makes sure the thread has posted its message before the looper is run.
        thread.join();
        server.stop(0);
        System.setProperty("http.proxyPort", servicesPort);
        // idle runs the main looper, which delivers the posted message to handleMessage. Exactly
        // one message is expected per request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        return messages.get(0);
    }
}
