/*
 * Shows a month's archive of events for the user's stored location and connection in a vertical,
 * snapping list, with one bottom sheet for event details and another for comments. onCreateView
 * builds the list, wires item clicks and loads the current month through get, and the month label
 * opens a date picker that reloads the month the user picks. Like taps adjust a local count in
 * likeCounts, send the like to the server and push an updated item into the adapter after a short
 * delay. The eventsRequest counter and the captured comment adapter make late replies to
 * superseded requests be dropped. onBackPressed collapses an open sheet before letting back go
 * through.
 */
package com.pelvanix.zimmedaarnagrik.odisha.fragments

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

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

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_archive.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentArchiveOd : Fragment(), IOnBackPressed, CalendarView.OnDateChangeListener {
    private var eventAdapter: EventAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var mView: View? = null
    private val TAG = "FragmentArchive"
    /**
     * Maps event id to its like count as changed by taps since the last month load. It is cleared
     * on each load, so counts never carry over from a previous list.
     */
    private val likeCounts = HashMap<Int, Int>()
    private var behavior: BottomSheetBehavior<View>? = null
    private var behaviorComment: BottomSheetBehavior<View>? = null
    var commentAdapter: CommentAdapter? = null
    /**
     * Raised once per get call. A reply is used only if the number it captured still equals this
     * field, so only the most recently requested month fills the list.
     */
    private var eventsRequest = 0
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_archive, container, false)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mView!!.rv_list.layoutManager = layoutManager
        // The snap helper makes a fling settle with one item aligned instead of stopping between
        // items.
        val snapHelper: SnapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(mView!!.rv_list)
        eventAdapter = EventAdapter(EventAdapter.OD)
        mView!!.rv_list.adapter = eventAdapter
        mView!!.iv_back.setImageResource(R.drawable.building)
        // Both sheet behaviors are kept in fields so that setData, showFragment and onBackPressed
        // can expand or collapse them later.
        behavior = BottomSheetBehavior.from(mView!!.bottom_sheet)
        behaviorComment = BottomSheetBehavior.from(mView!!.bottom_sheet_comment)
        mView!!.tv_month.setOnClickListener {
            showDate()
        }
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        // Calendar.MONTH is zero-based, so getMonth maps 0 to January through 11 to December for
        // the label.
        val currentMonth = getMonth(month)
        mView!!.tv_month.text = "$currentMonth $year"
        // Each click is dispatched on the id of the view that was tapped. The comment button does
        // nothing here, the cover opens the image full screen, the like button adjusts the count,
        // and any other view opens the detail sheet for that event.
        eventAdapter!!.setOnItemClick(object : EventAdapter.OnItemClick {
            override fun onItem(view: View, pos: Int, isLike: Boolean) {
                val event = eventAdapter!!.getItem(pos)
                if (view.id == R.id.btn_comment) {
                } else if (view.id == R.id.img_cover) {
                    val intent = Intent(context, FullImage::class.java)
                    intent.putExtra(
                        "com.pelvanix.zimmedaarnagrik", eventAdapter!!.getImage(
                            pos
                        )
                    )
                    startActivity(intent)
                } else if (view.id == R.id.btn_like) {
                    // The count starts from the locally stored value if this event was toggled
                    // since the load, otherwise from the server total. For example, a total of 5
                    // becomes 6 after a like and goes back to 5 after an unlike, instead of each
                    // tap starting again from 5.
                    var likes = likeCounts[event.id] ?: event.totaL_LIKES
                    if (isLike) {
                        likes++
                    } else {
                        likes--
                    }
                    likeCounts[event.id] = likes
                    // A new ModelEvents is built from the tapped event field by field, with only
                    // the like count and the liked flag (the last argument) changed.
                    val modelEvents = ModelEvents(
                        event.id,
                        event.infO_NAME,
                        event.caT_DESC,
                        event.infO_TITLE,
                        event.infO_LOCATION,
                        event.infO_AREA,
                        event.starT_DATE,
                        event.enD_DATE,
                        event.infO_DESC,
                        event.infO_BANNER_PATH,
                        event.infO_GALLERY_PATH,
                        event.infO_GALLERY_IMGS_NAME,
                        event.infO_PRIORITY,
                        likes,
                        event.totaL_COMMENTS,
                        isLike
                    )
                    // The server call and the list update do not depend on each other. The local
                    // count stays changed even if the request fails.
                    postLike(event.id.toString(), isLike)
                    updateLike(modelEvents, pos)
                } else {
                    setData(event)
                }
            }

        })
        // The month is shifted to 1-based and the year is cut to its last two characters, with no
        // leading zero on the month. For example, month index 5 in a year ending in 25 gives the
        // key "6-25".
        val month_year = "${month + 1}-${year.toString().drop(2)}"
        get(month_year)
        return mView
    }

    private fun showFragment(eventId: Int) {
        // A fresh comment adapter is built on every call, so comments from a previously shown
        // event are not kept. A delete click sends a server delete only for a non-zero id and
        // always removes the row locally.
        commentAdapter =
            CommentAdapter(object : CommentAdapter.ImageClick {
                override fun OnClick(position: Int, commentId: Int) {
                    // A comment id of 0 marks a row that was added locally by the send button.
                    // Such a row has no server id to delete, so it is only removed from the list.
                    if (commentId != 0) {
                        deleteComment(commentId)
                    }

                    commentAdapter!!.remove(position)
                }
            }, SharedPrefManager(context).userid)
        // Captures the adapter for this request. If showFragment runs again before the reply
        // arrives, commentAdapter no longer matches and the older reply is ignored. This keeps one
        // event's comments out of another event's list.
        val requestAdapter = commentAdapter
        RestManager().service.getComment("1", eventId.toString())
            .enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.d(TAG, "onFailure")
                    mView!!.findViewById<ProgressBar>(R.id.progress_cmnt).visibility = View.GONE
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<String>,
                    response: retrofit2.Response<String>
                ) {
                    if (requestAdapter !== commentAdapter) return
                    if (response.isSuccessful) {
                        mView!!.findViewById<ProgressBar>(R.id.progress_cmnt).visibility = View.GONE
                        Log.d(TAG, "Success")
                        try {
                            // Each array element must contain CMT_ID as an int and the four string
                            // keys read below. A missing or mistyped key throws inside the loop,
                            // the catch below logs it, and only the comments added before that
                            // element remain.
                            val array = Util.convertIntoJSONArray(response.body())
                            Log.d(TAG, "Array: $array")
                            if (array != null && array.length() > 0) {
                                for (pos in 0 until array.length()) {
                                    val jObject = array.getJSONObject(pos)
                                    val cmt_id = jObject.getInt("CMT_ID")
                                    val cmt_user_id = jObject.getString("CMT_USER_ID")
                                    val commented_on = jObject.getString("COMMENTED_ON")
                                    val comment = jObject.getString("CMT_COMMENT")
                                    val user_name = jObject.getString("USER_NAME")
                                    val modelComments =
                                        ModelComments(
                                            cmt_id,
                                            cmt_user_id,
                                            user_name,
                                            comment,
                                            commented_on
                                        )
                                    commentAdapter!!.addComment(modelComments)
                                }
                            }
                            // The tv_first text is shown only when the list ends up empty after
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
                        mView!!.findViewById<ProgressBar>(R.id.progress_cmnt).visibility = View.GONE
                        Log.d(TAG, "Fail")
                    }

                }

            })
        // The adapter is attached before the reply arrives, so rows appear as they are added by
        // the callback.
        mView!!.findViewById<RecyclerView>(R.id.recycle_cmnt).adapter = commentAdapter
        mView!!.findViewById<RecyclerView>(R.id.recycle_cmnt).layoutManager =
            LinearLayoutManager(context)

        // Setting the listener again on each call replaces the previous one, so sends go to the
        // latest eventId. Blank or whitespace-only text sends nothing and leaves the field as
        // typed. Valid text is posted and also shown at once with id 0 and the local time, without
        // waiting for the server.
        mView!!.findViewById<ImageButton>(R.id.btn_send).setOnClickListener {
            val text = mView!!.findViewById<EditText>(R.id.cmnt_text).text.toString()
            if (text.trim().isNotEmpty()) {
                postComment(eventId.toString(), text)
                commentAdapter!!.addComment(
                    ModelComments(
                        0,
                        SharedPrefManager(context).userid,
                        SharedPrefManager(context).useR_NAME,
                        text, Util.commentTime()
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
        // The comment sheet is expanded right away, while the comments are still loading.
        behaviorComment!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun deleteComment(commentId: Int) {
        // The server result is only logged. The caller has already removed the row, and it is not
        // restored if the delete fails.
        RestManager().service.deleteComment(ModelLikeComment(commentId))
            .enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {
                    Log.d(TAG, "onFailure")
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<String>,
                    response: retrofit2.Response<String>
                ) {
                    if (response.isSuccessful) {
                        Log.d(TAG, "Success " + response.body())
                    } else {
                        Log.d(TAG, "Fail")
                    }

                }

            })
    }

    /**
     * Clears the list and the local like counts before the request, so the previous month
     * disappears at once. If the request fails, the list stays empty. Both userInfo fields are
     * asserted non-null and throw if they are missing.
     */
    private fun get(month: String) {
        Log.d(TAG, month)
        eventAdapter!!.clear()
        likeCounts.clear()
        val request = ++eventsRequest
        val userInfo = SharedPrefManager(requireContext()).userInfo
        RestManager().odishaApi.getEventsArchieve(
            month, userInfo.locatioNDESC!!, userInfo.connection!!
        ).enqueue(object : Callback<NetworkResponse<List<ModelEvents>>> {
            override fun onFailure(call: Call<NetworkResponse<List<ModelEvents>>>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<NetworkResponse<List<ModelEvents>>>,
                response: retrofit2.Response<NetworkResponse<List<ModelEvents>>>
            ) {
                // Drops replies from earlier calls, such as a slow reply for a month the user has
                // already replaced by picking another month.
                if (request != eventsRequest) return
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")

                    val data = response.body()!!
                    // This flag is carried inside the response body, separately from the HTTP
                    // status. When it is false, nothing is added and the list stays empty.
                    if (data.isSuccessful) {
                        val events = data.data as List<ModelEvents?>?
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

        })
    }

    /**
     * Returns false when the press was used to collapse a sheet, and true to let the caller handle
     * back as usual. The detail sheet is checked first, and only one sheet is collapsed per press.
     */
    override fun onBackPressed(): Boolean {
        if (behavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            return false
        } else if (behaviorComment!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            behaviorComment!!.state = BottomSheetBehavior.STATE_COLLAPSED
            return false
        }
        return true
    }

    /**
     * Fills and expands the detail sheet for one event. Picasso shows the building drawable if the
     * banner fails to load, and tapping the banner opens it full screen.
     */
    private fun setData(event: ModelEvents) {
        Picasso.get().load(event.infO_BANNER_PATH)
            .error(R.drawable.building).into(mView!!.iv_detail_events)
        mView!!.tv_detail_title.text = event.infO_TITLE
        val location = String.format("%s, %s", event.infO_AREA, event.infO_LOCATION)
        mView!!.tv_detail_area.text = location
        val date = "From " + Util.getFormattedDate(event.starT_DATE) + " To " +
                Util.getFormattedDate(event.enD_DATE)
        mView!!.tv_detail_start_date.text = date
        mView!!.tv_detail_desc.text = event.infO_DESC
        mView!!.iv_detail_events.setOnClickListener {
            val intent = Intent(context, FullImage::class.java)
            intent.putExtra("com.pelvanix.zimmedaarnagrik", event.infO_BANNER_PATH)
            startActivity(intent)
        }
        if (event.infO_GALLERY_IMGS_NAME == null) {
            mView!!.tv_detail_tag_gallery.visibility = View.GONE
            mView!!.rv_gallery.visibility = View.GONE
        } else {
            // The gallery names are a comma-separated list, each joined to the gallery path. For
            // example, "a.jpg,b.jpg" with path P gives "P/a.jpg" and "P/b.jpg". Names are not
            // trimmed, so a space after a comma stays in the URL.
            val mimeTypes = event.infO_GALLERY_IMGS_NAME!!
            val mimeTypesArr =
                mimeTypes.split(",").toTypedArray()
            // Splitting an empty string still yields one empty element. The emptiness check on the
            // raw string is therefore what hides the gallery for "".
            if (mimeTypes.isNotEmpty() && mimeTypesArr.isNotEmpty()) {
                // A new gallery adapter is created each time the sheet opens, so images from a
                // previous event are not kept.
                val galleryAdapter = GalleryAdapter()
                galleryAdapter.setClickListener(object : GalleryAdapter.OnItemClick {
                    override fun onClick(pos: Int, view: View) {
                        val url = galleryAdapter.getItem(pos)
                        val intent = Intent(context, FullImage::class.java)
                        intent.putExtra("com.pelvanix.zimmedaarnagrik", url)
                        startActivity(intent)
                    }

                })
                mView!!.rv_gallery.adapter = galleryAdapter
                mView!!.rv_gallery.layoutManager = GridLayoutManager(context, 2)
                mView!!.rv_gallery.visibility = View.VISIBLE
                mView!!.tv_detail_tag_gallery.visibility = View.VISIBLE
                for (pos in mimeTypesArr.indices) {
                    val galleryItem = mimeTypesArr[pos]
                    galleryAdapter.addItem(event.infO_GALLERY_PATH + "/" + galleryItem)
                }
            } else {
                mView!!.tv_detail_tag_gallery.visibility = View.GONE
                mView!!.rv_gallery.visibility = View.GONE
            }
        }

        behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun updateLike(modelNews: com.pelvanix.zimmedaarnagrik.models.ModelEvents, pos: Int) {
        // The no-argument Handler uses the looper of the calling thread, which is the click thread
        // here. The item at pos is replaced 700 ms after the tap.
        Handler().postDelayed(object : java.lang.Runnable {
            override fun run() {
                eventAdapter!!.updateItem(modelNews, pos)
            }

        }, 700)
    }

    private fun postLike(typeId: String, like: Boolean) {
        Log.d(
            TAG,
            "Params : 1,$typeId, ${SharedPrefManager(context).userid}, $like"
        )
        // The request carries the same leading 1 that getComment receives, together with the event
        // id, the stored user id and the liked state. The reply is only logged.
        RestManager().service.like(
            ModelLikeComment(
                1,
                typeId,
                SharedPrefManager(context).userid, like
            )
        ).enqueue(object : Callback<String?> {
            override fun onFailure(call: Call<String?>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }

            override fun onResponse(call: Call<String?>, response: retrofit2.Response<String?>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")

                    try {
                        Log.d(TAG, "Response : ${response.body()}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "Fail")
                }

            }

        })
    }

    private fun postComment(typeId: String, comment: String) {
        Log.d(
            TAG,
            "Params : 1,$typeId, ${SharedPrefManager(context).userid}, $comment"
        )
        // Sent before the comment is added locally in the send handler. The reply is only logged,
        // so the locally added row keeps id 0.
        RestManager().service.postComment(
            ModelLikeComment(
                1,
                typeId,
                SharedPrefManager(context).userid,
                comment
            )
        )
            .enqueue(object : Callback<String?> {
                override fun onFailure(call: Call<String?>, t: Throwable) {
                    Log.d(TAG, "onFailure")
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<String?>,
                    response: retrofit2.Response<String?>
                ) {
                    if (response.isSuccessful) {
                        Log.d(TAG, "Success")

                        try {
                            Log.d(TAG, "Response : ${response.body()}")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        Log.d(TAG, "Fail")
                    }

                }

            })
    }

    /**
     * Required by CalendarView.OnDateChangeListener. It only logs the selected day and does not
     * load anything.
     */
    override fun onSelectedDayChange(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
        Log.d(TAG, "onSelectedDayChange $year, $month, $dayOfMonth")
    }

    /**
     * The picker opens on today's date, and maxDate stops it from choosing a future date. Only the
     * month and year of the choice are used, and they produce the same label and key format as
     * onCreateView.
     */
    private fun showDate() {
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        val datePickerDialog = DatePickerDialog(
            context!!, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
                    Log.d(TAG, "Date : $day $month $year")
                    val monthName = getMonth(month)
                    mView!!.tv_month.text = "$monthName $year"
                    val month_year = "${month + 1}-${year.toString().drop(2)}"
                    get(month_year)
                }
            }, year, month, day
        )
        val datePicker = datePickerDialog.datePicker
        datePicker.maxDate = calendar.timeInMillis
        datePickerDialog.show()
    }

    /**
     * Expects a zero-based month as given by Calendar and DatePicker. Any value outside 0 to 11
     * gives an empty string.
     */
    private fun getMonth(m: Int): String {
        return when (m) {
            0 -> "January"
            1 -> "February"
            2 -> "March"
            3 -> "April"
            4 -> "May"
            5 -> "June"
            6 -> "July"
            7 -> "August"
            8 -> "September"
            9 -> "October"
            10 -> "November"
            11 -> "December"
            else -> ""
        }
    }


}
