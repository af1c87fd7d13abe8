/*
 * Shows a vertical, snapping list of events fetched from the server and handles taps on each card:
 * opening a detail bottom sheet, opening a comments bottom sheet, showing a full-screen image, or
 * toggling a like. onCreateView builds the list and both sheet behaviors and then calls get(),
 * which fills the EventAdapter from the JSON response. Every other method dereferences mView and
 * the behaviors with !!, so each one relies on onCreateView having run first. A like is applied to
 * the adapter after a 700 ms delay, while pendingLikes keeps the latest unapplied count for each
 * position. Likes and comments are also sent to the server, and the UI changes without waiting for
 * the reply.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.SnapHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.activities.FullImage
import com.pelvanix.zimmedaarnagrik.adapter.CommentAdapter
import com.pelvanix.zimmedaarnagrik.adapter.EventAdapter
import com.pelvanix.zimmedaarnagrik.adapter.GalleryAdapter
import com.pelvanix.zimmedaarnagrik.models.ModelComments
import com.pelvanix.zimmedaarnagrik.models.ModelEvents
import com.pelvanix.zimmedaarnagrik.models.ModelLikeComment
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.layout_list_fragment.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentEvents : Fragment(), IOnBackPressed {

    private val TAG = "FragmentEvents"
    /**
     * Root of the inflated layout, set in onCreateView. Every other method and every network
     * callback reads it through !!.
     */
    private var mView: View? = null
    private var layoutManager: LinearLayoutManager? = null
    private var eventAdapter: EventAdapter? = null
    /**
     * Controls the event detail sheet (bottom_sheet), which setData expands. behaviorComment
     * controls the comments sheet, which showFragment expands.
     */
    private var behavior: BottomSheetBehavior<View>? = null
    private var behaviorComment: BottomSheetBehavior<View>? = null
    /**
     * Like states that have been tapped but not yet pushed into the adapter, keyed by adapter
     * position. A second tap within the 700 ms delay counts from this entry rather than from the
     * adapter's older item.
     */
    private val pendingLikes = HashMap<Int, ModelEvents>()


    /**
     * Replaced with a new instance on every showFragment call. The comment request compares
     * against it so it can drop responses that belong to an earlier event.
     */
    var commentAdapter: CommentAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.layout_list_fragment, container, false)

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val rv = mView!!.rv_list
        rv.layoutManager = layoutManager
        // LinearSnapHelper settles the card nearest the center into place when scrolling stops.
        val snapHelper: SnapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(mView!!.rv_list)
        eventAdapter = EventAdapter(EventAdapter.JSR)
        mView!!.rv_list.adapter = eventAdapter
        mView!!.iv_back.setImageResource(R.drawable.building)

        behavior = BottomSheetBehavior.from(mView!!.bottom_sheet)
        behaviorComment = BottomSheetBehavior.from(mView!!.bottom_sheet_comment)

        // Every tap on an event card arrives here. The clicked view's id chooses the action, and
        // any other view opens the detail sheet for that item.
        eventAdapter!!.setOnItemClick(object : EventAdapter.OnItemClick {

            override fun onItem(view: View?, position: Int, isLike: Boolean) {

                val model = eventAdapter!!.getItem(position)
                if (view!!.id == R.id.btn_comment) {
                    // Show bottom sheet for comments

                    showFragment(model.id)

                } else if (view.id == R.id.btn_like) {
                    // Update the like count locally and on the server
                    var totalLikes = (pendingLikes[position] ?: model).totaL_LIKES
                    // The count starts from the pending like for this position, if there is one.
                    // For example, the adapter shows 5 and a like makes 6 pending; an unlike 300
                    // ms later reads 6 and gives 5, rather than reading the adapter's 5 and giving
                    // 4.
                    if (isLike)
                        totalLikes++
                    else totalLikes--

                    val eventModel = ModelEvents(
                        model.id,
                        model.infO_NAME,
                        model.caT_DESC,
                        model.infO_TITLE,
                        model.infO_LOCATION,
                        model.infO_AREA,
                        model.starT_DATE,
                        model.enD_DATE,
                        model.infO_DESC,
                        model.infO_BANNER_PATH,
                        model.infO_GALLERY_PATH,
                        model.infO_GALLERY_IMGS_NAME,
                        model.infO_PRIORITY,
                        totalLikes,
                        model.totaL_COMMENTS,
                        isLike
                    )

                    // The new ModelEvents copies the clicked item with the new count and like
                    // flag. Only the local display waits for the delay; the server call below goes
                    // out at once.
                    updateLike(eventModel, position)

                    postLike(model.id.toString(), isLike)

                } else if (view.id == R.id.img_cover) {
                    // The full-screen viewer receives the cover image from the adapter under this
                    // extra key. setData and the gallery use the same key.
                    val i = Intent(context, FullImage::class.java)
                    i.putExtra(
                        "com.pelvanix.zimmedaarnagrik",
                        eventAdapter!!.getImage(position)
                    )
                    startActivity(i)
                } else {
                    // Taps anywhere else on the card fill and expand the detail sheet.
                    setData(model)
                }
            }
        })

        get()

        return mView
    }

    /**
     * Opens the comments sheet for event id. It builds a fresh CommentAdapter, starts loading the
     * existing comments, rebinds the send button to this id and expands the sheet. The load is
     * asynchronous, so the sheet can show an empty list before the response arrives.
     */
    private fun showFragment(id: Int) {

        commentAdapter = CommentAdapter(object : CommentAdapter.ImageClick {
            override fun OnClick(position: Int, cId: Int) {
                // Comments with id 0 were added locally by the send button and have no server id,
                // so only their row is removed; other comments are also deleted on the server. The
                // row disappears at once, whether or not the delete succeeds.
                if (cId != 0)
                    deleteComment(cId)
                commentAdapter!!.remove(position)
            }

        }, SharedPrefManager(context).userid)
        // Captured so the callback can tell whether showFragment ran again, for another event,
        // before this response came back.
        val requestAdapter = commentAdapter

        RestManager().service.getComment("1", id.toString())
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // A stale response is dropped here; appending it would mix another event's
                    // comments into the current list.
                    if (requestAdapter !== commentAdapter) return
                    if (response.isSuccessful) {
                        mView!!.progress_cmnt.visibility = View.GONE
                        Log.d(TAG, "Success")
                        try {
                            // Each element must have CMT_ID, CMT_USER_ID, COMMENTED_ON,
                            // CMT_COMMENT and USER_NAME. A missing key throws, the catch below
                            // ends the loop, and any comments already added stay in the list.
                            val jsonArray = Util.convertIntoJSONArray(response.body())
                            Log.d(TAG, "Array: $jsonArray")
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (i in 0 until jsonArray.length()) {
                                    val jObject = jsonArray.getJSONObject(i)

                                    val cId = jObject.getInt("CMT_ID")
                                    val userId = jObject.getString("CMT_USER_ID")
                                    val dateTime = jObject.getString("COMMENTED_ON")
                                    val value = jObject.getString("CMT_COMMENT")
                                    val userName = jObject.getString("USER_NAME")

                                    val model = ModelComments(cId, userId, userName, value, dateTime)
                                    commentAdapter!!.addComment(model)
                                }
                            }

                            // tv_first is shown only when the list is empty, including when the
                            // body held no array.
                            if (commentAdapter!!.itemCount < 1)
                                mView!!.tv_first.visibility = View.VISIBLE
                            else
                                mView!!.tv_first.visibility = View.GONE


                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        mView!!.progress_cmnt.visibility = View.GONE
                        Log.d(TAG, "Fail")
                    }

                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.d(TAG, "onFailure")
                    mView!!.progress_cmnt.visibility = View.GONE
                    t.printStackTrace()
                }

            })

        // The adapter is attached right away, so comments appended later by the callback appear as
        // they are added.
        mView!!.recycle_cmnt.adapter = commentAdapter
        mView!!.recycle_cmnt.layoutManager = LinearLayoutManager(context)

        // setOnClickListener replaces the listener from any earlier call, so the button always
        // posts to the event opened last.
        mView!!.btn_send.setOnClickListener {

            val comment = mView!!.cmnt_text.text.toString()
            // Whitespace-only input is ignored. Otherwise the comment is sent to the server and
            // shown at once with id 0 and the local commentTime, without waiting for the reply.
            if (comment.trim().isNotEmpty()) {
                postComment(id.toString(), comment)
                commentAdapter!!.addComment(
                    ModelComments(
                        0,
                        SharedPrefManager(context).userid,
                        SharedPrefManager(context).useR_NAME,
                        comment,
                        Util.commentTime()
                    )
                )
                mView!!.cmnt_text.setText("")
            }


            // This check runs even when the input was blank, keeping tv_first in step with the
            // list.
            if (commentAdapter!!.itemCount < 1)
                mView!!.tv_first.visibility = View.VISIBLE
            else
                mView!!.tv_first.visibility = View.GONE
        }
        behaviorComment!!.state = BottomSheetBehavior.STATE_EXPANDED

    }

    /**
     * The caller has already removed the row, so the result of this request is only logged.
     */
    private fun deleteComment(cId: Int) {
        RestManager().service.deleteComment(ModelLikeComment(cId))
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.isSuccessful) {
                        Log.d(TAG, "Success " + response.body())

                    } else Log.d(TAG, "Fail")

                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.d(TAG, "onFailure")
                    t.printStackTrace()
                }

            })
    }

    /**
     * Loads the event list on each onCreateView and appends every event to eventAdapter in
     * response order. Failures are only logged, and the list is left as it was.
     */
    private fun get() {

        RestManager().service.getEvents("0", SharedPrefManager(context).userid).enqueue(object :
            Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")

                    try {
                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        Log.d(TAG, "Array: $jsonArray")
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val jObject = jsonArray.getJSONObject(i)

                                // Numeric fields are read as doubles and truncated with toInt, so
                                // 12.0 becomes 12.
                                val id = jObject.getDouble("ID")
                                val iNFONAME = jObject.getString("INFO_NAME")
                                val cATDESC = jObject.getString("CAT_DESC")
                                val iNFOTITLE = jObject.getString("INFO_TITLE")
                                val iNFOLOCATION = jObject.getString("INFO_LOCATION")
                                val iNFOAREA = jObject.getString("INFO_AREA")
                                val sTARTDATE = jObject.getString("START_DATE")
                                val eNDDATE = jObject.getString("END_DATE")
                                val iNFODESC = jObject.getString("INFO_DESC")
                                val iNFOBANNERPATH = jObject.getString("INFO_BANNER_PATH")
                                val iNFOGALLERYPATH = jObject.getString("INFO_GALLERY_PATH")
                                val iNFOGALLERYIMGSNAME = jObject.getString("INFO_GALLERY_IMGS_NAME")
                                val tOTALLIKES = jObject.getDouble("TOTAL_LIKES")
                                val tOTALCOMMENTS = jObject.getDouble("TOTAL_COMMENTS")
                                val iLIKED = jObject.getBoolean("ILIKED")

                                // The priority field is always set to 0.0 here; the response is
                                // not consulted for it.
                                val model = ModelEvents(
                                    id.toInt(),
                                    iNFONAME,
                                    cATDESC,
                                    iNFOTITLE,
                                    iNFOLOCATION,
                                    iNFOAREA,
                                    sTARTDATE,
                                    eNDDATE,
                                    iNFODESC,
                                    iNFOBANNERPATH,
                                    iNFOGALLERYPATH,
                                    iNFOGALLERYIMGSNAME,
                                    0.0,
                                    tOTALLIKES.toInt(),
                                    tOTALCOMMENTS.toInt(),
                                    iLIKED
                                )

                                eventAdapter!!.addItem(model)

                            }


                        }


                    } catch (e: Exception) {
                        // A malformed element stops the loop, and events added before it remain in
                        // the list.
                        e.printStackTrace()
                    }

                } else Log.d(TAG, "Fail")

            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")

                t.printStackTrace()
            }

        })
    }

    /**
     * Checks the detail sheet first, then the comments sheet, and collapses at most one of them
     * per call. It returns false after collapsing a sheet and true only when neither sheet is
     * expanded.
     */
    override fun onBackPressed(): Boolean {

        if (behavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            return false
        }
        if (behaviorComment!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            behaviorComment!!.state = BottomSheetBehavior.STATE_COLLAPSED
            return false
        }
        return true
    }


    /**
     * Fills the detail sheet from model and expands it. If the banner fails to load, it falls back
     * to the building drawable.
     */
    private fun setData(model: ModelEvents) {
        Picasso.get().load(model.infO_BANNER_PATH)
            .error(R.drawable.building)
            .into(mView!!.iv_detail_events)
        mView!!.tv_detail_title.text = model.infO_TITLE
        // Joins area and location, so area X and location Y give "X, Y".
        mView!!.tv_detail_area.text = String.format("%s, %s", model.infO_AREA, model.infO_LOCATION)

        val time = "From ${Util.getFormattedDate(model.starT_DATE)} To ${
            Util.getFormattedDate(model.enD_DATE)
        }"
        mView!!.tv_detail_start_date.text = time
        mView!!.tv_detail_desc.text = model.infO_DESC
        // The listener is replaced on each call, so the banner always opens the image of the event
        // shown last.
        mView!!.iv_detail_events.setOnClickListener {

            val i = Intent(context, FullImage::class.java)
            i.putExtra(
                "com.pelvanix.zimmedaarnagrik",
                model.infO_BANNER_PATH
            )
            startActivity(i)
        }
        if (model.infO_GALLERY_IMGS_NAME != null) {
            val data = model.infO_GALLERY_IMGS_NAME
            // INFO_GALLERY_IMGS_NAME holds comma-separated file names. split always returns at
            // least one element, so the check on data being non-empty is what decides whether the
            // gallery is shown.
            val array =
                data.split(",").toTypedArray()
            if (data.isNotEmpty() && array.isNotEmpty()) {
                // A new GalleryAdapter on each call replaces the previous event's images.
                val adapter = GalleryAdapter()
                adapter.setClickListener(object : GalleryAdapter.OnItemClick {
                    override fun onClick(position: Int, view: View) {
                        val imagePath = adapter.getItem(position)
                        val i = Intent(context, FullImage::class.java)
                        i.putExtra(
                            "com.pelvanix.zimmedaarnagrik",
                            imagePath
                        )
                        startActivity(i)
                    }

                })
                mView!!.rv_gallery.adapter = adapter
                mView!!.rv_gallery.layoutManager = GridLayoutManager(context, 2)
                mView!!.rv_gallery.visibility = View.VISIBLE
                mView!!.tv_detail_tag_gallery.visibility = View.VISIBLE
                for (img in array) {
                    // Each name is joined to the gallery path, so path p with names a.jpg,b.jpg
                    // gives p/a.jpg and p/b.jpg.
                    adapter.addItem(model.infO_GALLERY_PATH + "/" + img)
                }
            } else {
                mView!!.tv_detail_tag_gallery.visibility = View.GONE
                mView!!.rv_gallery.visibility = View.GONE
            }
        } else {
            mView!!.tv_detail_tag_gallery.visibility = View.GONE
            mView!!.rv_gallery.visibility = View.GONE
        }
        behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Records model as pending for pos, then writes it into the adapter after 700 ms. The entry is
     * removed only if no newer tap has replaced it. After two quick taps, the first runnable
     * applies its count but leaves the second model pending; the second runnable then applies its
     * own count and clears the entry.
     */
    private fun updateLike(model: ModelEvents, pos: Int) {
        pendingLikes[pos] = model
        Handler().postDelayed({
            eventAdapter!!.updateItem(model, pos)
            if (pendingLikes[pos] === model) pendingLikes.remove(pos)
        }, 700)

    }

    /**
     * Sends the like state for event id along with the stored user id. The result is only logged,
     * and the local count is not rolled back if the request fails.
     */
    private fun postLike(id: String, like: Boolean) {
        Log.d(TAG, "Params : 1,$id, ${SharedPrefManager(context).userid}, $like")
        RestManager().service.like(
            ModelLikeComment(
                1,
                id,
                SharedPrefManager(context).userid, like
            )
        )
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.isSuccessful) {
                        Log.d(TAG, "Success")
                        try {
                            Log.d(TAG, "Response : ${response.body()}")

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else Log.d(TAG, "Fail")

                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.d(TAG, "onFailure")

                    t.printStackTrace()
                }

            })
    }

    /**
     * Sends the comment text for event id along with the stored user id. The comment is already
     * shown locally, and the result of this request is only logged.
     */
    private fun postComment(id: String, comment: String) {
        Log.d(TAG, "Params : 1,$id, ${SharedPrefManager(context).userid}, $comment")
        RestManager().service.postComment(
            ModelLikeComment(
                1,
                id,
                SharedPrefManager(context).userid, comment
            )
        )
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    if (response.isSuccessful) {
                        Log.d(TAG, "Success")
                        try {
                            Log.d(TAG, "Response : ${response.body()}")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else Log.d(TAG, "Fail")

                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.d(TAG, "onFailure")

                    t.printStackTrace()
                }

            })
    }

}
