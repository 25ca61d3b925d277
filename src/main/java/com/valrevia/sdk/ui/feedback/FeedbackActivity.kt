/*
 * Collects a feedback report: the user picks one of five problem types, writes a description and
 * contact info, and may attach one gallery image. Choosing a type and editing either text field
 * each re-run checkSubmitEnabled, so the submit button's state follows all three inputs. A picked
 * image is decoded, saved as a PNG under the cache's image folder and shown in a preview, and its
 * path is kept in imagePaths. Submitting builds a FeedbackData from the type label, description,
 * contact info, image paths and the SDK's uid and hdid, and passes it to the feedback service. It
 * then shows a success toast and closes.
 */
package com.valrevia.sdk.ui.feedback

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valrevia.sdk.ValreViaManager
import com.valrevia.sdk.R
import com.valrevia.sdk.login2.Logger
import com.valrevia.sdk.widget.RoundImageView

import java.io.File
import java.io.IOException

import tv.athena.core.axis.Axis
import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.IFeedbackService
import tv.athena.util.StorageUtils
import tv.athena.util.image.YYImageUtils
import tv.athena.util.toast.ToastUtil

class FeedbackActivity : FragmentActivity() {

    /**
     * Ids of the selectable rows; getTypeLabel maps each to a label, and any other id yields an
     * empty label.
     */
    private val typeIds = intArrayOf(1, 2, 3, 4, 5)

    private lateinit var adapter: FeedBackAdapter
    private val feedbackItems: MutableList<FeedBackItem> = ArrayList()
    /**
     * Holds at most one path: a new pick replaces it, and the delete button empties it.
     */
    private val imagePaths: MutableList<String> = ArrayList()
    /**
     * -1 means no type has been chosen yet, which keeps submit disabled in checkSubmitEnabled.
     */
    private var selectedType: Int = -1

    /**
     * Must run after setContentView because every view here is looked up by id in the inflated
     * layout. Rows are built once from typeIds, all unselected, before they are handed to the
     * adapter.
     */
    private fun initViews() {
        findViewById<RecyclerView>(R.id.feedback_list).layoutManager = LinearLayoutManager(this)
        adapter = FeedBackAdapter()
        findViewById<RecyclerView>(R.id.feedback_list).adapter = adapter
        for (id in typeIds) {
            feedbackItems.add(FeedBackItem(id, false))
        }
        adapter.setItemClickListener(object :
            FeedBackItemClickListener {
            override fun itemClick(itemInfo: FeedBackItem, position: Int) {
                // Records the type and redraws the list before re-checking submit, so the button
                // reflects the new selection.
                updateSelection(itemInfo.type, position, false)
                checkSubmitEnabled()
            }
        })
        adapter.setItems(feedbackItems)
        findViewById<LinearLayout>(R.id.add_pic_container)
            .setOnClickListener {
                openImagePicker()
            }
        // Hides the preview and delete icon and forgets the path; the PNG already written to the
        // cache stays on disk.
        findViewById<ImageView>(R.id.image_del).setOnClickListener {
            findViewById<ImageView>(R.id.image_del).visibility = View.GONE
            findViewById<RoundImageView>(R.id.fk_select_img).visibility = View.GONE
            imagePaths.clear()
        }
        findViewById<EditText>(R.id.fk_suggest_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkSubmitEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<EditText>(R.id.fk_contactinfo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkSubmitEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // The description sent has the form "type: <label> ; desc: <text>". For example, type 3
        // with the text "crash" becomes "type: " plus the bugs label plus " ; desc: crash".
        findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            val sb = StringBuilder("type: ")
            sb.append(getTypeLabel(selectedType))
                .append(" ; desc: ").append(findViewById<EditText>(R.id.fk_suggest_edit).text)
            val contactInfo = findViewById<EditText>(R.id.fk_contactinfo).text.toString()
            submitFeedback(sb.toString(), contactInfo, imagePaths)
        }
    }

    /**
     * Single selection: only the item whose type equals selectId is marked selected and all others
     * are cleared, then the whole list is redrawn.
     */
    private fun updateSelection(selectId: Int, position: Int, addPicItem: Boolean) {
        selectedType = selectId
        for (item in feedbackItems) {
            item.isSelected = item.type == selectId
        }
        if (feedbackItems.size > 0) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Opens a chooser for any image type; the pick comes back to onActivityResult under
     * CHOOSE_FILE_REQUEST_CODE.
     */
    private fun openImagePicker() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(Intent.createChooser(intent, "Choose Image..."), CHOOSE_FILE_REQUEST_CODE)
    }

    /**
     * Caps the list at one path: while a path is held, later calls do nothing until the delete
     * button clears the list.
     */
    private fun addImagePath(path: String) {
        if (imagePaths.size < 1) {
            imagePaths.add(path)
        }
    }

    /**
     * The toast and finish run right after the hand-off, so the upload's progress and outcome
     * reach only FeedbackStatusCallback, which logs them.
     */
    private fun submitFeedback(desc: String, contactInfo: String, imageList: List<String>) {
        val builder = FeedbackData.Builder("YOUR_FEEDBACK_APP_ID", ValreViaManager.uid, desc)
            .setImagePathlist(imageList)
            .setGuid(ValreViaManager.hdid)
            .setContactInfo(contactInfo)
            .setMarketChannel("")
            .setYYId("0")
            .setFeedbackStatusListener(FeedbackStatusCallback())
        val feedbackData = builder.create()
        Axis.getService(IFeedbackService::class.java)?.sendNewLogUploadFeedback(feedbackData)
        ToastUtil.showToast(R.string.short_tips_feedback_success)
        finish()
    }

    /**
     * Submit requires a chosen type plus a non-empty description and non-empty contact info; the
     * image is optional.
     */
    private fun checkSubmitEnabled() {
        if (selectedType == -1 ||
            TextUtils.isEmpty(findViewById<EditText>(R.id.fk_suggest_edit).text) ||
            TextUtils.isEmpty(findViewById<EditText>(R.id.fk_contactinfo).text)
        ) {
            setSubmitEnabled(false)
        } else {
            setSubmitEnabled(true)
        }
    }

    /**
     * Changes the background together with the enabled flag so the button's look always matches
     * whether it can be clicked.
     */
    private fun setSubmitEnabled(enabled: Boolean) {
        if (enabled) {
            findViewById<TextView>(R.id.btn_submit).isEnabled = true
            findViewById<TextView>(R.id.btn_submit)
                .setBackgroundDrawable(resources.getDrawable(R.drawable.btn_presubmit_))
        } else {
            findViewById<TextView>(R.id.btn_submit).isEnabled = false
            findViewById<TextView>(R.id.btn_submit)
                .setBackgroundDrawable(resources.getDrawable(R.drawable.btn_submit))
        }
    }

    /**
     * Ids outside 1 to 5, including the unset -1, give an empty label.
     */
    private fun getTypeLabel(type: Int): String {
        return when (type) {
            1 -> getString(R.string.login_problem_report)
            2 -> getString(R.string.short_summary_recharge_problem)
            3 -> getString(R.string.short_summary_bugs)
            4 -> getString(R.string.short_summary_violations)
            5 -> getString(R.string.short_summary_other_problems)
            else -> ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_feed_back)
        initViews()
    }

    /**
     * For request code 1 with RESULT_OK, an optional "result" string extra is shown as a toast, or
     * an empty toast if the extra is absent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                val result = data?.getStringExtra("result") ?: ""
                ToastUtil.showToast(result)
            }
        }
        if (requestCode == CHOOSE_FILE_REQUEST_CODE) {
            // Without returned data, or below without a URI, the preview and imagePaths stay
            // unchanged.
            if (data == null) {
                Logger.e(TAG, "data == null")
                return
            }
            val srcUri = data.data
            // The image is decoded twice: first with inJustDecodeBounds set so only the size is
            // read, then fully.
            val option = BitmapFactory.Options()
            //只读取bitmap的宽高，并不加载bitmap到内存中。
            option.inJustDecodeBounds = true
            if (srcUri == null) return
            try {
                //获取资源图片
                val boundsStream = contentResolver.openInputStream(srcUri)
                // This bounds-only pass returns no bitmap but fills outWidth and outHeight.
                BitmapFactory.decodeStream(boundsStream, null, option)
                boundsStream!!.close()
                var i = 1
                val max = Math.max(option.outHeight, option.outWidth)
                // The sample size doubles until the longer side fits MAX_IMAGE_SIDE, so a large
                // photo is not decoded at full resolution. The bounds flag is cleared so this
                // second pass returns pixels.
                while (max / i > MAX_IMAGE_SIDE) i *= 2
                option.inSampleSize = i
                option.inJustDecodeBounds = false
                val imageStream = contentResolver.openInputStream(srcUri)
                val bitmap = BitmapFactory.decodeStream(imageStream, null, option)
                imageStream?.close()

                //保存图片
                val filepath = StorageUtils.getCacheDir(this).toString()
                // The saved file's path is <cacheDir>/image/<currentTimeMillis>.png, so each pick
                // gets a new file name.
                val filename = filepath + File.separator + "image" + File.separator +
                        System.currentTimeMillis() + ".png"

                YYImageUtils.saveBitmapToFile(bitmap, filename)
                findViewById<RoundImageView>(R.id.fk_select_img).setImageBitmap(bitmap)
                findViewById<RoundImageView>(R.id.fk_select_img).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.image_del).visibility = View.VISIBLE
                // The path is recorded only after the save and preview succeed, so an IOException
                // above leaves imagePaths unchanged. A new pick replaces the image shown before.
                imagePaths.clear()
                addImagePath(filename)
            } catch (e: IOException) {
                // Any IOException from opening or reading the streams is logged with its stack
                // trace, and the pick is dropped.
                val logString = Log.getStackTraceString(e)
                Logger.e(TAG, logString)
            }
        }
    }

    companion object {
        /**
         * TAG is also used by the nested FeedbackStatusCallback for its log lines.
         */
        private const val TAG = "FeedbackActivity"
        //图库请求code
        private const val CHOOSE_FILE_REQUEST_CODE = 1024
        // The longest side, in pixels, that a picked image is decoded to at most
        private const val MAX_IMAGE_SIDE = 1280
    }

    /**
     * As a nested class rather than an inner one, it holds no activity reference. It can therefore
     * keep receiving upload events after the activity has finished, and it only logs them.
     */
    class FeedbackStatusCallback : FeedbackData.FeedbackStatusListener {
        override fun onComplete() {
            Logger.i(TAG, "feedback onComplete")
        }

        override fun onFailure(failReason: FeedbackData.FeedbackStatusListener.FailReason) {
            Logger.i(TAG, "feedback onFailure")
        }

        override fun onProgressChange(progress: Int) {
            Logger.i(TAG, "feedback progress : $progress")
        }
    }
}
