/*
 * Runs one end-to-end pass: the stub server's base URL goes into the system property named by
 * NetHandler.SERVER_HOST_PROPERTY before the activity is built, and the main looper is then
 * stepped until task rows appear. Each row's text is printed, and the decor view is drawn into a
 * PNG. The finally block undoes the server and the property whatever step fails.
 */
package com.daltedex.run;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.stubserver.GameServer;
import com.game.baseutil.withdraw.CouponCenterActivity;
import com.game.matrix_crazygame.beta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Runs the app under Robolectric, doing the host's part only: starts the game-server stand-in with
 * src/test/resources/run/coupon-center.json, points the app at it, launches CouponCenterActivity,
 * prints the task rows it shows and saves the screen to target/coupon-center.png.
 * Run: mvn -q test -Dtest=CouponCenterRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponCenterRun {

    @Test
    public void run() throws Exception {
        // The path is relative, so it resolves against the working directory and the run must
        // start in the project root.
        GameServer server = new GameServer(new String(Files.readAllBytes(Paths.get("src/test/resources/run/coupon-center.json")),
                StandardCharsets.UTF_8));
        // Port 0 lets the server pick any free port; the returned URL ends with "/".
        System.setProperty(NetHandler.SERVER_HOST_PROPERTY, server.start(0));
        try {
            CouponCenterActivity activity = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
            ViewGroup rows = activity.findViewById(R.id.ll_task_container);
            // Rows are filled only after the server's answer is handled on the main thread, so the
            // looper is stepped for up to 10 s of wall time; on timeout nothing fails and the loop
            // below prints no rows.
            long end = System.currentTimeMillis() + 10_000;
            while ((rows == null || rows.getChildCount() == 0) && System.currentTimeMillis() < end) {
                // idleFor advances the looper clock by 50 ms, so delayed tasks that fall due also
                // run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                rows = activity.findViewById(R.id.ll_task_container);
            }
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                // Prints lines such as "row 1: title | tag | action", with an empty field for any
                // hidden view.
                System.out.printf("row %d: %s | %s | %s%n", i + 1, text(row, R.id.tv_title), text(row, R.id.tv_tag), text(row, R.id.tv_action));
            }
            View screen = activity.getWindow().getDecorView();
            // Relies on setup() having laid out the window; a zero width or height makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/coupon-center.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to target/coupon-center.png");
        } finally {
            // Runs even when waiting or drawing throws, so later tests in the same JVM do not see
            // a stale host property.
            server.stop();
            System.clearProperty(NetHandler.SERVER_HOST_PROPERTY);
        }
    }

    private static String text(View row, int id) {
        View view = row.findViewById(id);
        // Gives "" for a missing id, a non-TextView, or a view that is INVISIBLE or GONE.
        return view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }
}
