/*
 * Shows a list of best-practice items fetched from the server and lets the user like them, view an
 * item's image, open its full article, and read, post or delete comments in a bottom sheet.
 * onCreate sets up the toolbar and adapter, routes row taps by view id, and ends by calling
 * getBest to fill the list. Likes change the row locally first through likeCounts and a delayed
 * row update, then post to the server. showFragment builds a fresh comment adapter for each opened
 * item, loads that item's comments, wires the send button and expands the sheet. The back key
 * collapses an expanded sheet before it leaves the screen.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.BestPractAdapter
import com.pelvanix.zimmedaarnagrik.adapter.CommentAdapter
import com.pelvanix.zimmedaarnagrik.models.ModelBest
import com.pelvanix.zimmedaarnagrik.models.ModelComments
import com.pelvanix.zimmedaarnagrik.models.ModelLikeComment
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util

import kotlinx.android.synthetic.main.activity_best_practice.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BestPractices : AppCompatActivity() {
    private var adapter: BestPractAdapter? = null
    /**
     * Set in onCreate; showFragment and onBackPressed dereference it with !!, so they depend on
     * onCreate having run first.
     */
    private var behaviorComment: BottomSheetBehavior<View>? = null
    /**
     * Replaced on every showFragment call; the comment-load callback compares against it to detect
     * that a newer sheet has been opened.
     */
    private var commentAdapter: CommentAdapter? = null
    private val TAG = "BestPractices"
    /**
     * Maps an item id to the last like count computed on this screen; a tap within 700 ms of the
     * previous one would otherwise read the row's stale total. Example: the row shows 5, a like
     * stores 6, and a quick unlike reads 6 from here and stores 5.
     */
    private val likeCounts = HashMap<Int, Int>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_best_practice)
        // The extra under this key carries the toolbar title; an empty string keeps the title from
        // the layout.
        if (intent.hasExtra("com.pelvanix.zimmedaarnagrik")) {
            val title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")
            if (title!!.length > 0) {
                toolbar.title = title
            }
        }

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Created before the click listener and getBest, both of which dereference it with !!.
        adapter = BestPractAdapter()
        behaviorComment = BottomSheetBehavior.from(bottom_sheet_comment)


        rv_best.adapter = adapter
        // The adapter reports the tapped view, the row position and the new like state; the branch
        // is chosen by the tapped view's id.
        adapter!!.setOnItemClick(object : BestPractAdapter.OnItemClick {
            override fun onItem(view: View, pos: Int, like: Boolean) {
                val modelBest: ModelBest = adapter!!.getItem(pos)
                if (view.id == R.id.btn_comment) {
                    showFragment(modelBest.getJBP_ID())
                } else if (view.id == R.id.im_info) {
                    val intent = Intent(this@BestPractices, FullImage::class.java)
                    intent.putExtra("com.pelvanix.zimmedaarnagrik", modelBest.getJBP_PIC_PATH())
                    startActivity(intent)
                } else if (view.id == R.id.btn_like) {
                    // Falls back to the model's total when this item has not been toggled on this
                    // screen yet.
                    val mLikes: Int = likeCounts[modelBest.getJBP_ID()] ?: modelBest.getTOTAL_LIKES()
                    // The count is adjusted from the row's latest value, so 5 likes becomes 6
                    // when `like` is true and 4 when false.
                    val likes: Int = if (like) mLikes + 1 else mLikes - 1
                    likeCounts[modelBest.getJBP_ID()] = likes

                    val newModelBest = ModelBest(
                        modelBest.getJBP_ID(),
                        modelBest.getJBP_TITLE(),
                        modelBest.getJBP_DESC(),
                        modelBest.getJBP_PIC_PATH(),
                        modelBest.getJBP_FULL_ARTICLE_PATH(),
                        likes,
                        modelBest.getTOTAL_COMMENTS(),
                        like
                    )
                    // The row is updated before the server answers; a network failure reverts it.
                    updateLike(newModelBest, pos)
                    postLike(modelBest.getJBP_ID().toString(), like)
                }else if(view.id == R.id.btn_more){
                    val articlePath = modelBest.getJBP_FULL_ARTICLE_PATH()
                    // JSONObject.getString returns the text "null" for a JSON null, so that text
                    // is treated the same as an empty path and nothing opens.
                    if (articlePath.length > 0 && articlePath != "null"){
                        openURL(modelBest);
                    }
                }
            }
        })
        getBest()
    }

    /**
     * Opens the article path in whichever app handles ACTION_VIEW for that URI, with a boolean
     * "new_window" extra attached.
     */
    fun openURL(model: ModelBest) {
        val uri = Uri.parse(model.getJBP_FULL_ARTICLE_PATH())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val b = Bundle()
        b.putBoolean("new_window", true)
        intent.putExtras(b)
        startActivity(intent)
    }


    /**
     * Loads the items for the stored user id and appends them to the adapter in server order.
     * Numeric fields are read as doubles and truncated, so 12.0 becomes 12. A missing key or wrong
     * type throws inside the try, which ends the loop; rows already added stay.
     */
    private fun getBest() {
        val userId = SharedPrefManager(this).getUSERID()
        RestManager().getService()
            .getBestPractices(userId).enqueue(object : Callback<String?> {
                override fun onResponse(call: Call<String?>, response: Response<String?>) {
                    // The spinner is hidden on the success path and on the failure path alike.
                    progress_bar.visibility = View.GONE
                    if (response.isSuccessful) {
                        Log.d(TAG, "Success")
                        try {
                            val jsonArray = Util.convertIntoJSONArray(response.body())

                            // A null or empty array adds nothing, and the list stays empty.
                            if (jsonArray!=null && jsonArray.length() > 0) {
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    val JBP_ID = jsonObject.getDouble("JBP_ID")
                                    val TOTAL_LIKES = jsonObject.getDouble("TOTAL_LIKES")
                                    val TOTAL_COMMENTS = jsonObject.getDouble("TOTAL_COMMENTS")
                                    val ILIKED = jsonObject.getBoolean("ILIKED")

                                    val model = ModelBest(
                                        JBP_ID.toInt(),
                                        jsonObject.getString("JBP_TITLE"),
                                        jsonObject.getString("JBP_DESC"),
                                        jsonObject.getString("JBP_PIC_PATH"),
                                        jsonObject.getString("JBP_FULL_ARTICLE_PATH"),
                                        TOTAL_LIKES.toInt(),
                                        TOTAL_COMMENTS.toInt(),
                                        ILIKED
                                    )
                                    adapter!!.addItem(model)
                                }
                            }
                            Log.d(TAG, "Array: $jsonArray")
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        Log.d(TAG, "Fail")
                    }
                }

                override fun onFailure(call: Call<String?>, t: Throwable) {
                    progress_bar.visibility = View.GONE
                    Log.d(TAG, "onFailure")
                    t.printStackTrace()
                }
            })
    }

    /**
     * The id is the item's id; each call builds a new CommentAdapter holding the delete callback
     * and the current user id.
     */
    private fun showFragment(id: Int) {
        val context = this
        commentAdapter = CommentAdapter(object : CommentAdapter.ImageClick {
            override fun OnClick(pos: Int, id: Int) {
                // Id 0 marks a comment added locally by the send button, which has no server id,
                // so it is only removed from the list.
                if (id != 0) deleteComment(id)
                commentAdapter!!.remove(pos)
            }
        }, SharedPrefManager(context).getUSERID())
        // Captures the adapter that belongs to this opening of the sheet.
        val sheetAdapter = commentAdapter

        RestManager().getService().getComment("2", id.toString())
            .enqueue(object : Callback<String?> {
                override fun onResponse(call: Call<String?>, response: Response<String?>) {
                    // If another item's comments were opened before this reply arrived,
                    // commentAdapter has been replaced; the stale reply is dropped so one item's
                    // comments never land in another's list.
                    if (commentAdapter !== sheetAdapter) return
                    progress_cmnt.visibility = View.GONE
                    if (response.isSuccessful) {
                        Log.d(TAG, "Success")
                        try {
                            val jsonArray = Util.convertIntoJSONArray(response.body())
                            Log.d(TAG, "Array: $jsonArray")
                            if (jsonArray!=null && jsonArray.length() > 0) {
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    val CMT_ID = jsonObject.getInt("CMT_ID")
                                    val CMT_USER_ID = jsonObject.getString("CMT_USER_ID")
                                    val COMMENTED_ON = jsonObject.getString("COMMENTED_ON")
                                    val CMT_COMMENT = jsonObject.getString("CMT_COMMENT")
                                    val USER_NAME = jsonObject.getString("USER_NAME")
                                    val modelComments = ModelComments(
                                        CMT_ID,
                                        CMT_USER_ID,
                                        USER_NAME,
                                        CMT_COMMENT,
                                        COMMENTED_ON
                                    )
                                    commentAdapter!!.addComment(modelComments)
                                }
                            }
                            // The first-comment hint shows only when the list is empty after
                            // loading.
                            if (commentAdapter!!.itemCount < 1) {
                                tv_first.setVisibility(View.VISIBLE)
                            } else {
                                tv_first.setVisibility(View.GONE)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        Log.d(TAG, "Fail")
                    }
                }

                override fun onFailure(call: Call<String?>, t: Throwable) {
                    Log.d(TAG, "onFailure")
                    progress_cmnt.visibility = View.GONE
                    t.printStackTrace()
                }
            })

        // Attached right after enqueueing, so the rows appear when the later callback calls
        // addComment.
        recycle_cmnt.adapter = commentAdapter

        recycle_cmnt.setLayoutManager(LinearLayoutManager(context))

        // The listener is replaced on each opening, so a send always posts to the item whose sheet
        // is currently shown.
        btn_send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val comment = cmnt_text.text.toString()
                // Trimming drops every character up to the space character, so "   " is not sent,
                // while "  hi " is sent untrimmed.
                if (comment.trim { it <= ' ' }.length > 0) {
                    postComment(id.toString(), comment)
                    // The local row uses id 0, so tapping delete on it only removes it from the
                    // list.
                    commentAdapter!!.addComment(
                        ModelComments(
                            0,
                            SharedPrefManager(this@BestPractices).getUSERID(),
                            SharedPrefManager(this@BestPractices).getUSER_NAME(),
                            comment,
                            Util.commentTime()
                        )
                    )
                    cmnt_text.setText("")
                }
                if (commentAdapter!!.itemCount < 1) {
                    tv_first.setVisibility(View.VISIBLE)
                } else {
                    tv_first.setVisibility(View.GONE)
                }
            }
        })

        // The sheet expands at once, while comments may still be loading.
        behaviorComment!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Sends the delete without waiting; the row has already been removed from the list whatever
     * the outcome.
     */
    private fun deleteComment(cmntId: Int) {
        RestManager().getService().deleteComment(ModelLikeComment(cmntId))
            .enqueue(object : Callback<String?> {
                override fun onResponse(call: Call<String?>, response: Response<String?>) {
                    if (response.isSuccessful) {
                        Log.d(TAG, "Success " + response.body())
                    } else {
                        Log.d(TAG, "Fail")
                    }
                }

                override fun onFailure(call: Call<String?>, t: Throwable) {
                    Log.d(TAG, "onFailure")
                    t.printStackTrace()
                }
            })
    }

    /**
     * A Handler created without arguments uses the current thread's looper, so the row update runs
     * on the UI thread 700 ms later.
     */
    private fun updateLike(newModel: ModelBest, pos: Int) {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                adapter!!.updateItem(newModel, pos)
            }
        }, 700)
    }

    /**
     * The boolean action is the new like state, true for like and false for unlike.
     */
    private fun postLike(contentId: String, action: Boolean) {
        val context = this
        Log.d(
            TAG,
            "Params : 2," + contentId + ", " + SharedPrefManager(context).getUSERID() + ", " + action
        )
        RestManager().getService().like(
            ModelLikeComment(
                2,
                contentId,
                SharedPrefManager(context).getUSERID(),
                action
            )
        ).enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : " + response.body())
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
                // Only a network failure reverts; an unsuccessful HTTP response is just logged and
                // the local change stays.
                revertLike(contentId, action)
            }
        })
    }

    /**
     * Finds the row by item id instead of by position, then undoes the change and flips the liked
     * flag back.
     */
    private fun revertLike(contentId: String, action: Boolean) {
        // Uses the same delay as updateLike so it runs after the pending row change.
        Handler().postDelayed({
            for (i in 0 until adapter!!.itemCount) {
                val m: ModelBest = adapter!!.getItem(i)
                if (m.getJBP_ID().toString() == contentId) {
                    // Example: a like that moved the count from 5 to 6 reads 6 here and restores
                    // 5; an unlike that moved 5 to 4 restores 5.
                    val likes: Int = if (action) m.getTOTAL_LIKES() - 1 else m.getTOTAL_LIKES() + 1
                    // Keeps likeCounts in step with the reverted row, so the next tap starts from
                    // the restored value.
                    likeCounts[m.getJBP_ID()] = likes
                    adapter!!.updateItem(ModelBest(m.getJBP_ID(), m.getJBP_TITLE(), m.getJBP_DESC(),
                        m.getJBP_PIC_PATH(), m.getJBP_FULL_ARTICLE_PATH(), likes,
                        m.getTOTAL_COMMENTS(), !action), i)
                    break
                }
            }
        }, 700)
    }

    /**
     * The comment text is sent in the parameter named action. A failure only logs, and the local
     * row stays in the list.
     */
    private fun postComment(contentId: String, action: String) {
        val context = this
        Log.d(
            TAG,
            "Params : 2, " + contentId + ", " + SharedPrefManager(context).getUSERID() + ", " + action
        )
        RestManager().getService().postComment(
            ModelLikeComment(
                2,
                contentId,
                SharedPrefManager(context).getUSERID(),
                action
            )
        ).enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : " + response.body())
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<String?>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })
    }

    /**
     * The toolbar's navigation button also calls this, so it too collapses an open sheet before it
     * leaves the screen.
     */
    override fun onBackPressed() {
        if (behaviorComment!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            behaviorComment!!.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            super.onBackPressed()
        }
    }
}
