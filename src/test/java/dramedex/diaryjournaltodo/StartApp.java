package dramedex.diaryjournaltodo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import webhost.JournalWebHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under its host: Robolectric starts MainActivity with its real Application,
 * manifest and resources, the replacement web host serves on loopback, and the first screen is
 * printed and saved as target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        int port = JournalWebHost.start(0).getAddress().getPort();
        System.setProperty("magellan.base.url", "http://127.0.0.1:" + port + "/");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("Screen: " + (shown == null ? "none" : shown.getClass().getSimpleName())
                + ", title: \"" + ((TextView) activity.findViewById(R.id.toolbar_title)).getText() + "\"");

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
