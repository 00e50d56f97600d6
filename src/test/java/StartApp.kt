/*
 * A Robolectric script that follows the launcher intent to the activity the manifest names, then
 * to the MainActivity it starts, and draws that window into a PNG. Native graphics mode and a 360
 * by 640 dp screen make the image a real rendering at phone size.
 */
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.tools.app.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.FileOutputStream

/**
 * Starts the app from its launcher, as Android does, and saves the screen it shows to
 * target/screen.png. Not part of the test run: README names the command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The intent comes from the manifest's launcher entry, so the script follows that entry
        // rather than naming an activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // The launcher only records its start, so MainActivity is built by hand from the recorded
        // intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        // Runs pending main-thread tasks before drawing.
        ShadowLooper.idleMainLooper()
        val screen = main.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The target directory must exist, or FileOutputStream throws.
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${main.javaClass.simpleName}; screen saved to target/screen.png")
    }
}
