/*
 * Opens the feedback page as a game would, by calling goFeedBack and then building the activity
 * from the intent it started, and drives the page through its views. pickImage writes a PNG into
 * filesDir and hands its file URI back as the gallery result. savedImages lists the copies the
 * page keeps under cacheDir/image, so set differences pick out the copy each pick made. The report
 * test finally reads the report.json found under filesDir/feedback, after the log shows that the
 * feedback call completed.
 */
package com.valrevia.sdk

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.valrevia.sdk.host.GameActivity
import com.valrevia.sdk.host.GameApp
import com.valrevia.sdk.host.TestGameApp
import com.valrevia.sdk.host.waitFor
import com.valrevia.sdk.ui.feedback.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = TestGameApp::class)
class FeedbackTest {
    private lateinit var page: FeedbackActivity

    @Before
    fun openFeedback() {
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        ValreViaManager.goFeedBack(game)
        // The intent goFeedBack started is replayed into buildActivity, so the page gets the same
        // extras the game sent.
        val started = shadowOf(game).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, started.component!!.className)
        page = Robolectric.buildActivity(FeedbackActivity::class.java, started).setup().get()
        // Idles the main looper so that work the page posts, such as laying out the type list, is
        // done before a test looks up its view holders.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The !! makes a missing view fail at the lookup rather than later at its use.
     */
    private fun <T : View> view(id: Int): T = page.findViewById<T>(id)!!

    private fun pickType(position: Int) {
        val list = view<RecyclerView>(R.id.feedback_list)
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the !!
        // turns that into a failure here.
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.fk_types).performClick()
    }

    /** The player picks a bitmap, small unless [side] is given, in the gallery the page opened. */
    private fun pickImage(name: String, color: Int, side: Int = 8) {
        val file = File(page.filesDir, name)
        // With the default side this is an 8 by 8 bitmap; the report test passes 3000 to get a
        // large picture.
        val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        view<View>(R.id.add_pic_container).performClick()
        // The add tap must open a chooser for result, and its result is sent back on that same
        // intent.
        val picker = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * orEmpty gives an empty set while the image folder does not exist yet.
     */
    private fun savedImages() = File(page.cacheDir, "image").listFiles().orEmpty().toSet()

    // job 13: submit is enabled only once a type, a description and a contact are given
    @Test
    fun submitNeedsTypeDescriptionAndContact() {
        val submit = view<View>(R.id.btn_submit)
        view<EditText>(R.id.fk_suggest_edit).setText("The shop does not open")
        view<EditText>(R.id.fk_contactinfo).setText("player@example.com")
        // A description and a contact are not enough without a type; picking the type at position
        // 2 enables submit. Clearing either text field then disables it again, so the button is
        // checked on every text change.
        assertFalse(submit.isEnabled)
        pickType(2)
        assertTrue(submit.isEnabled)
        view<EditText>(R.id.fk_contactinfo).setText("")
        assertFalse(submit.isEnabled)
        view<EditText>(R.id.fk_contactinfo).setText("player@example.com")
        view<EditText>(R.id.fk_suggest_edit).setText("")
        assertFalse(submit.isEnabled)
    }

    // job 13: a picked image is saved and shown, deleted, another is picked, a large one replaces it; submit hands the report over
    @Test
    fun pickedImageAndReportReachFeedbackService() {
        pickImage("first.png", Color.RED)
        // single() asserts the first pick made exactly one copy.
        val first = savedImages().single()
        val preview = view<ImageView>(R.id.fk_select_img)
        assertEquals(View.VISIBLE, preview.visibility)
        assertNotNull(preview.drawable)
        // Delete hides the preview and the delete button itself.
        view<View>(R.id.image_del).performClick()
        assertEquals(View.GONE, preview.visibility)
        assertEquals(View.GONE, view<View>(R.id.image_del).visibility)

        pickImage("second.png", Color.BLUE)
        // Subtracting the copies found earlier leaves only the new copy, whether or not the page
        // removed the old ones.
        val second = (savedImages() - first).single()
        assertEquals(View.VISIBLE, preview.visibility)
        pickImage("photo.png", Color.GREEN, 3000)
        val photo = (savedImages() - first - second).single()
        // A 3000 pixel square picture is shown 750 pixels wide, a quarter of its side.
        assertEquals(750, (preview.drawable as BitmapDrawable).bitmap.width)

        pickType(2)
        view<EditText>(R.id.fk_suggest_edit).setText("crash")
        view<EditText>(R.id.fk_contactinfo).setText("player@example.com")
        view<View>(R.id.btn_submit).performClick()
        // The toast and finish happen right after the tap, while the report is written later;
        // hence the wait on the log line below.
        assertEquals(page.getString(R.string.short_tips_feedback_success), ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)

        val reports = File(page.filesDir, "feedback")
        waitFor { "I/FeedbackActivity: feedback onComplete" in (RuntimeEnvironment.getApplication() as GameApp).logs }
        val report = JsonParser.parseString(File(reports.listFiles()!!.single(), "report.json").readText()).asJsonObject
        // The description joins the chosen type's label and the typed text as "type: … ; desc: …".
        assertEquals("type: " + page.getString(R.string.short_summary_bugs) + " ; desc: crash", report["description"].asString)
        assertEquals("player@example.com", report["contactInfo"].asString)
        assertEquals(ValreViaManager.hdid, report["guid"].asString)
        // Only the last picked image is in the report, named with a "0_" prefix before its cached
        // file name.
        assertEquals(listOf("0_" + photo.name), report["images"].asJsonArray.map { it.asString })
    }
}
