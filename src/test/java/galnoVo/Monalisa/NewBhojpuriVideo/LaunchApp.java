package galnoVo.Monalisa.NewBhojpuriVideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the manifest names it, against the server stand-in, prints what the home
 * screen shows and writes target/home-screen.png. Run by the README's start command, not by the
 * tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Expects the catalogue to be loaded once startMain returns, so the rows printed below
        // come from the server's data.
        MainActivity activity = startMain();
        System.out.println("Toolbar: " + activity.ivTitelToolbar.getText());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab shows its title in a custom view, read through its tab_title TextView.
            System.out.println("Tab: " + ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_title)).getText());
        }
        for (VideoInfo video : activity.projectApp.list) {
            System.out.println("Row: " + video.title + " - " + video.short_desc);
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view must be laid out by now; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        FileOutputStream png = new FileOutputStream("target/home-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        System.out.println("Screenshot: target/home-screen.png");
    }
}
