/*
 * Shows a vertically scrolling, snapping list of events fetched for the stored user's location and
 * connection, and reacts to taps on each row. A plain tap fills a detail bottom sheet with the
 * event's banner, place, dates, description and image gallery. A cover tap opens the image full
 * screen. A like tap adjusts a count kept in likeCounts, posts the like and, after a short delay,
 * swaps a rebuilt model into the list. A second bottom sheet, filled by showFragment, lists
 * comments fetched from the service and lets the user post new ones or remove them, and the back
 * key collapses whichever sheet is open before letting the press through.
 */
package com.pelvanix.zimmedaarnagrik.odisha.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.activities.FullImage
import com.pelvanix.zimmedaarnagrik.adapter.CommentAdapter
import com.pelvanix.zimmedaarnagrik.adapter.EventAdapter
import com.pelvanix.zimmedaarnagrik.adapter.GalleryAdapter
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.fragment.IOnBackPressed
import com.pelvanix.zimmedaarnagrik.models.ModelComments
import com.pelvanix.zimmedaarnagrik.models.ModelEvents
import com.pelvanix.zimmedaarnagrik.models.ModelLikeComment
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import com.squareup.picasso.Picasso

import org.json.JSONArray

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both BottomSheetBehavior fields must be set in onCreateView before onBackPressed or any row tap
 * runs, since every use of them dereferences with !!.
 */
class FragmentEventsOd : Fragment(), IOnBackPressed {

    private var layoutManager: LinearLayoutManager? = null
    private var eventAdapter: EventAdapter? = null
    private var mView: View? = null
    private val TAG = "FragmentEvents"
    /**
     * Maps an event ID to its like count once the user has toggled a like on it in this fragment
     * instance; until then the count comes from the model's TOTAL_LIKES. Nothing here saves it, so
     * a new fragment instance starts with an empty map.
     */
    private val likeCounts = HashMap<Int, Int>()
    /**
     * Detail sheet, filled and expanded by setData.
     */
    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * Comment sheet, expanded by showFragment.
     */
    private var behaviorComment: BottomSheetBehavior<View>? = null
    /**
     * Replaced with a new adapter on every showFragment call; the comment fetch callback compares
     * against it to drop stale replies.
     */
    var commentAdapter: CommentAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment

        mView = inflater.inflate(
            R.layout.layout_list_fragment, container, false
        )

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val rvSocialMedia = mView!!.findViewById<RecyclerView>(R.id.rv_list)
        rvSocialMedia.layoutManager = layoutManager

        val snapHelper = LinearSnapHelper()
        // LinearSnapHelper makes each fling come to rest with the nearest row centred in the list.
        snapHelper.attachToRecyclerView(mView!!.findViewById<RecyclerView>(R.id.rv_list))

        // The same adapter instance receives items from get() and answers getItem and getImage in
        // the click handler below.
        eventAdapter = EventAdapter(EventAdapter.OD)
        mView!!.findViewById<RecyclerView>(R.id.rv_list).adapter = eventAdapter
        mView!!.findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.building)

        // from() requires each of these views to carry a BottomSheetBehavior inside a
        // CoordinatorLayout, otherwise it throws.
        behavior = BottomSheetBehavior.from<View>(mView!!.findViewById(R.id.bottom_sheet))
        behaviorComment =
            BottomSheetBehavior.from<View>(mView!!.findViewById(R.id.bottom_sheet_comment))

        // The click is dispatched on the id of the tapped child view: the comment button does
        // nothing, the cover opens FullImage, the like button toggles the count, and any other
        // view opens the detail sheet for that row.
        eventAdapter!!.setOnItemClick(object : EventAdapter.OnItemClick {
            override fun onItem(view: View, postion: Int, like: Boolean) {
                val model = eventAdapter!!.getItem(postion)
                when (view.id) {
                    // Comments are not opened from the list
                    R.id.btn_comment -> {
                    }
                    // Starts FullImage with the row's image under the same extra key that setData
                    // uses for the banner and gallery images.
                    R.id.img_cover -> startActivity(Intent(
                        context,
                        FullImage::class.java
                    ).putExtra("com.pelvanix.zimmedaarnagrik", eventAdapter!!.getImage(postion)))
                    R.id.btn_like -> {
                        // The first toggle on an event starts from the server total; later ones
                        // start from the stored value. Example: TOTAL_LIKES 5 and like true give
                        // 6, which is stored; a following unlike gives 5.
                        var likes = likeCounts[model.getID()] ?: model.getTOTAL_LIKES()
                        if (like) {
                            likes += 1
                        } else {
                            likes -= 1
                        }
                        likeCounts[model.getID()] = likes

                        // The new ModelEvents copies every field of the tapped row but carries the
                        // new count and like flag, so the row redraws with them once updateLike
                        // runs.
                        val eventsNew = ModelEvents(
                            model.getID(),
                            model.getINFO_NAME(),
                            model.getCAT_DESC(),
                            model.getINFO_TITLE(),
                            model.getINFO_LOCATION(),
                            model.getINFO_AREA(),
                            model.getSTART_DATE(),
                            model.getEND_DATE(),
                            model.getINFO_DESC(),
                            model.getINFO_BANNER_PATH(),
                            model.getINFO_GALLERY_PATH(),
                            model.getINFO_GALLERY_IMGS_NAME(),
                            model.getINFO_PRIORITY(),
                            likes,
                            model.getTOTAL_COMMENTS(),
                            like
                        )
                        // The request goes out at once and the local count is not reverted if it
                        // fails; the list update follows 700 ms later.
                        postLike(model.getID().toString(), like)
                        updateLike(eventsNew, postion)
                    }
                    else -> setData(model)
                }
            }
        })
        get()

        return mView
    }

    /**
     * Builds a fresh comment adapter for the event with this id, fetches its comments into it,
     * binds the send button and expands the comment sheet. The fetch is asynchronous, so the sheet
     * opens before the callback hides the progress view.
     */
    private fun showFragment(id: Int) {
        val userId = SharedPrefManager(context).getUSERID()
        commentAdapter = CommentAdapter(object : CommentAdapter.ImageClick {
            // Tapping a comment's image removes it from the list at once; only comments with a
            // nonzero id are also deleted on the server, because comments posted from this sheet
            // are added locally with id 0.
            override fun OnClick(pos: Int, cId: Int) {

                if (cId != 0) {
                    deleteComment(cId)
                }
                commentAdapter!!.remove(pos)

            }
        }, userId)
        // Captured so the callback can tell whether a newer showFragment call has replaced
        // commentAdapter meanwhile; a late reply for an earlier event is then ignored instead of
        // adding its comments to the new list.
        val requestAdapter = commentAdapter

        // getComment takes the fixed first argument "1" and the event id as a string; the same 1
        // is the first ModelLikeComment value when liking and commenting.
        RestManager().service.getComment("1", id.toString())
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (requestAdapter !== commentAdapter) return
                    if (response.isSuccessful) {
                        mView!!.findViewById<View>(R.id.progress_cmnt).visibility = View.GONE
                        Log.d(TAG, "Success")
                        try {
                            val array: JSONArray? = Util.convertIntoJSONArray(response.body())
                            Log.d(TAG, "Array: $array")
                            // An empty or unparsable body adds nothing, and tv_first is then shown.
                            if (array != null && array.length() > 0) {

                                for (i in 0 until array.length()) {
                                    val jsonObject = array.getJSONObject(i)

                                    // A missing key makes getInt or getString throw; the catch
                                    // below then ends the loop, leaving comments already added in
                                    // place and tv_first untouched.
                                    val commentId = jsonObject.getInt("CMT_ID")
                                    val commentUserId = jsonObject.getString("CMT_USER_ID")
                                    val commentedOn = jsonObject.getString("COMMENTED_ON")
                                    val commentText = jsonObject.getString("CMT_COMMENT")
                                    val name = jsonObject.getString("USER_NAME")

                                    val comments = ModelComments(commentId, commentUserId, name, commentText, commentedOn)

                                    commentAdapter!!.addComment(comments)
                                }
                            }

                            // tv_first is shown only when the adapter holds no comments after
                            // parsing.
                            if (commentAdapter!!.itemCount < 1) {
                                mView!!.findViewById<TextView>(R.id.tv_first).visibility =
                                    View.VISIBLE
                            } else {
                                mView!!.findViewById<TextView>(R.id.tv_first).visibility =
                                    View.GONE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // The progress view is hidden on every outcome: success, HTTP error and
                        // transport failure.
                        mView!!.findViewById<View>(R.id.progress_cmnt).visibility = View.GONE
                        Log.d(TAG, "Fail")
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.d(TAG, "onFailure")
                    mView!!.findViewById<View>(R.id.progress_cmnt).visibility = View.GONE
                    t.printStackTrace()
                }
            })

        mView!!.findViewById<RecyclerView>(R.id.recycle_cmnt).adapter = commentAdapter
        mView!!.findViewById<RecyclerView>(R.id.recycle_cmnt).layoutManager =
            LinearLayoutManager(context)

        // Whitespace-only text posts nothing, but the empty-list label is refreshed on every tap.
        mView!!.findViewById<ImageButton>(R.id.btn_send).setOnClickListener {
            var cmntText: String = mView!!.findViewById<EditText>(R.id.cmnt_text).text.toString()
            if (cmntText.trim().length > 0) {
                // The comment is posted and added to the list together, without waiting for the
                // reply; the local entry has id 0, the stored user id and name, and the time from
                // Util.commentTime().
                postComment(id.toString(), cmntText)
                commentAdapter!!.addComment(
                    ModelComments(
                        0,
                        SharedPrefManager(context).getUSERID(),
                        SharedPrefManager(context).getUSER_NAME(),
                        cmntText,
                        Util.commentTime()
                    )
                )
                mView!!.findViewById<EditText>(R.id.cmnt_text).setText("")
            }
            if (commentAdapter!!.itemCount < 1) {
                mView!!.findViewById<TextView>(R.id.tv_first).visibility = View.VISIBLE
            } else {
                mView!!.findViewById<TextView>(R.id.tv_first).visibility = View.GONE
            }
        }

        behaviorComment!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Sends the delete and only logs the outcome; the row has already left the list before this
     * runs, and a failure does not bring it back.
     */
    private fun deleteComment(cId: Int) {
        RestManager().service.deleteComment(ModelLikeComment(cId))
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.isSuccessful) {
                        Log.d(TAG, "Success " + response.body())
                    } else {
                        Log.d(TAG, "Fail")
                    }
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.d(TAG, "onFailure")
                    t.printStackTrace()
                }
            })
    }

    /**
     * Fetches events for the user's stored location description and connection and appends them in
     * the order returned. requireContext throws if the fragment is not attached, and the !! on
     * both userInfo fields throws if either is null.
     */
    private fun get() {
        val user = SharedPrefManager(requireContext())
        val uInfo = user.userInfo

        val restManager = RestManager()
        val odishaApiInterface = restManager.odishaApi
        val response = odishaApiInterface.getEvents(uInfo.locatioNDESC!!, uInfo.connection!!) as Call<Any?>
        response.enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, resp: Response<Any?>) {
                if (resp.isSuccessful) {
                    Log.d(TAG, "Success")
                    // A successful HTTP reply with a null body throws at the !! below; a body
                    // whose isSuccessful is false adds nothing.
                    val networkResponse = resp.body() as NetworkResponse<*>?
                    if (networkResponse!!.isSuccessful) {
                        // The cast is unchecked, so elements are only checked as ModelEvents when
                        // addItem receives them.
                        val events = networkResponse.data as List<ModelEvents>?
                        if (events != null) {
                            for (event in events) {
                                eventAdapter!!.addItem(event)
                            }
                        }
                    }
                } else {
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })
    }


    /**
     * Collapses the detail sheet if it is expanded, otherwise the comment sheet, and returns false
     * after collapsing one; true is returned only when neither sheet is expanded.
     */
    override fun onBackPressed(): Boolean {
        return if (behavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            false
        } else if (behaviorComment!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            behaviorComment!!.state = BottomSheetBehavior.STATE_COLLAPSED
            false
        } else {
            true
        }
    }

    /**
     * Fills and expands the detail sheet for one event. The same views are reused on each call, so
     * every view is set each time, including hiding the gallery when there are no images.
     */
    private fun setData(model: ModelEvents) {
        // If the banner fails to load, the building drawable is shown instead.
        Picasso.get().load(model.getINFO_BANNER_PATH()).error(R.drawable.building).into(
            mView!!.findViewById<ImageView>(R.id.iv_detail_events)
        )
        mView!!.findViewById<TextView>(R.id.tv_detail_title).text = model.getINFO_TITLE()
        // Area and location are joined with a comma, e.g. "A" and "B" give "A, B".
        mView!!.findViewById<TextView>(R.id.tv_detail_area).text = String.format(
            "%s, %s",
            model.getINFO_AREA(),
            model.getINFO_LOCATION()
        )
        val time = "From " + Util.getFormattedDate(model.getSTART_DATE()) + " To " + Util.getFormattedDate(
            model.getEND_DATE()
        )
        mView!!.findViewById<TextView>(R.id.tv_detail_start_date).text = time
        mView!!.findViewById<TextView>(R.id.tv_detail_desc).text = model.getINFO_DESC()


        // The listener is replaced on each call, so the banner opens the image of the event shown
        // last.
        mView!!.findViewById<ImageView>(R.id.iv_detail_events).setOnClickListener {
            val intent = Intent(context, FullImage::class.java)
            intent.putExtra("com.pelvanix.zimmedaarnagrik", model.getINFO_BANNER_PATH())
            startActivity(intent)
        }

        if (model.getINFO_GALLERY_IMGS_NAME() != null) {
            // Image names are comma-separated, and each becomes a path under the gallery folder.
            // Example: path "g" and names "x.jpg,y.jpg" give "g/x.jpg" and "g/y.jpg", shown in a
            // two-column grid.
            val image_array =
                model.getINFO_GALLERY_IMGS_NAME()!!.split(",").toTypedArray()
            // split on an empty string returns one empty element, so the length test, not
            // isNotEmpty, is what hides the gallery for an empty name list.
            if (model.getINFO_GALLERY_IMGS_NAME()!!.length > 0 && image_array.isNotEmpty()) {
                // A new adapter per call, so images from the previously shown event are not kept.
                val galleryAdapter = GalleryAdapter()
                galleryAdapter.setClickListener { pos: Int, view: View? ->
                    val image =
                        galleryAdapter.getItem(pos)
                    val intent = Intent(context, FullImage::class.java)
                    intent.putExtra("com.pelvanix.zimmedaarnagrik", image)
                    startActivity(intent)
                }
                mView!!.findViewById<RecyclerView>(R.id.rv_gallery).adapter = galleryAdapter
                mView!!.findViewById<RecyclerView>(R.id.rv_gallery).layoutManager =
                    GridLayoutManager(context, 2)
                mView!!.findViewById<RecyclerView>(R.id.rv_gallery).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tv_detail_tag_gallery).visibility =
                    View.VISIBLE

                for (i in image_array) {
                    galleryAdapter.addItem(model.getINFO_GALLERY_PATH() + "/" + i)
                }
            } else {
                mView!!.findViewById<TextView>(R.id.tv_detail_tag_gallery).visibility = View.GONE
                mView!!.findViewById<RecyclerView>(R.id.rv_gallery).visibility = View.GONE
            }
        } else {
            mView!!.findViewById<TextView>(R.id.tv_detail_tag_gallery).visibility = View.GONE
            mView!!.findViewById<RecyclerView>(R.id.rv_gallery).visibility = View.GONE
        }

        behavior!!.state = BottomSheetBehavior.STATE_EXPANDED

    }

    /**
     * Handler() with no argument posts to the calling thread's looper, here the main thread since
     * it runs from a row click; the row is replaced 700 ms after the tap.
     */
    private fun updateLike(model: ModelEvents, pos: Int) {
        Handler().postDelayed({ eventAdapter!!.updateItem(model, pos) }, 700)
    }

    /**
     * Sends the like state for the event id with the stored user id; the reply is only logged, and
     * likeCounts keeps its value whatever the outcome.
     */
    private fun postLike(typeId: String, like: Boolean) {

        Log.d(TAG, "Params : 1," + typeId + ", " + SharedPrefManager(context).getUSERID() + ", " + like)
        RestManager().service.like(
            ModelLikeComment(
                1,
                typeId,
                SharedPrefManager(context).getUSERID(),
                like
            )
        ).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : " + response.body())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })
    }

    /**
     * Posts the comment text for the event id with the stored user id; the reply is only logged,
     * so the local entry added by the send button stays, with id 0, even if this fails.
     */
    private fun postComment(typeId: String, comment: String) {

        Log.d(
            TAG,
            "Params : 1," + typeId + ", " + SharedPrefManager(context).getUSERID() + ", " + comment
        )
        RestManager().service.postComment(
            ModelLikeComment(
                1,
                typeId,
                SharedPrefManager(context).getUSERID(),
                comment
            )
        ).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : " + response.body())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })
    }


}
