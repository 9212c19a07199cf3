/*
 * The README's start command (mvn test -Dtest=StartApp): plays the device's part. It starts the
 * TMDb stand-in, opens the app from its launcher activity under Robolectric as a user does, waits
 * for the first page of the catalog, prints what the screen shows and writes a screenshot to
 * target/start-screen.png. It is not one of the tests.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.adapters.CatalogAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void startStandIn() throws IOException {
        // Before the app is created, so that its OkHttp client and Glide reach the stand-in
        TmdbStandIn.start().pointJvmHere();
    }

    @Test
    public void start() throws Exception {
        CatalogActivity activity = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.catalog_recycler_view);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            idle(50);
        }
        // Time for the posters of the first rows
        for (int i = 0; i < 40; i++) {
            idle(50);
        }

        System.out.println("Screen title: " + activity.getTitle());
        CatalogAdapter adapter = (CatalogAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            System.out.println("  " + (i + 1) + ". " + adapter.getItem(i).getTitle());
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The first frame starts the posters' fade-in, and the second shows them
        screen.draw(new Canvas(bitmap));
        idle(400);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }
}
