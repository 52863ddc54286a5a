/*
 * Starts a local dictionary HTTP server, points the app at it, launches the main screen under
 * Robolectric, prints what the screen shows and saves a picture of the window. The optional word
 * arrives as a text/plain share, so the activity takes it the same way as text shared from another
 * app. The main looper is pumped with short sleeps until an answer appears. Then the server is
 * stopped and the window is drawn into a bitmap, which is written as a PNG under target.
 */
package com.rendalin.dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import dictionary.DictionaryServer;

/**
 * The app's start command, not a test: it does the host's part, as Android would, under
 * Robolectric. Run with: mvn -q test -Dtest=AppLauncher -Dword=WORD (the word is optional).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back from the bound
        // address on the next line.
        HttpServer server = DictionaryServer.start(0, DictionaryServer.DATA);
        // Set before the activity is built, so the link is already in place when the shared word
        // is looked up.
        System.setProperty("dictionary.link", "http://localhost:" + server.getAddress().getPort() + DictionaryServer.BASE_PATH);
        String word = System.getProperty("word", "");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (!word.isEmpty()) {
            intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, word);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TextView help = activity.findViewById(R.id.help_text);
        TextView defined = activity.findViewById(R.id.definedWord);
        // Let the main looper run until the answer has landed.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // With no word the loop ends at once. Otherwise it ends when the definition row is
            // visible, or when the help text no longer begins with Search, meaning a message has
            // replaced the start prompt. At most 500 rounds of 20 ms, about 10 seconds.
            if (word.isEmpty() || defined.getVisibility() == View.VISIBLE || !help.getText().toString().startsWith("Search")) break;
            Thread.sleep(20);
        }
        // The answer has landed or the wait has run out, so the server is no longer needed.
        server.stop(0);

        // A visible defined word means a definition landed; otherwise the help text holds the
        // prompt or a message.
        if (defined.getVisibility() == View.VISIBLE) {
            System.out.println(defined.getText() + " " + ((TextView) activity.findViewById(R.id.partOfSpeech)).getText());
            System.out.println(((TextView) activity.findViewById(R.id.result)).getText());
        } else {
            System.out.println(help.getText());
        }
        // Advances the looper's clock by a second so that delayed layout and drawing work runs
        // before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the NATIVE graphics mode set on the
        // class makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream fails if target does not
        // exist there.
        File png = new File("target", "app-window.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved to " + png);
    }
}
