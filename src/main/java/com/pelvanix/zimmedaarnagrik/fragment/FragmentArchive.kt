/*
 * Shows an archive of events for one month in a vertical snapping list and lets the user view
 * details, like events and comment on them. Opening the screen, or picking a date, builds a
 * "month-year" key and calls get, which asks the REST service for that month's events, turns each
 * JSON object into a ModelEvents and adds it to EventAdapter. Taps on a list item are sent to one
 * of four paths by view id: the comment sheet, the full-size image, a like toggle, or the detail
 * sheet. Two bottom sheets share the layout, and onBackPressed collapses them before letting back
 * go through. Responses that arrive late are dropped by comparing them with archiveCall or with
 * the current commentAdapter.
 */
package com.pelvanix.zimmedaarnagrik.fragment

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
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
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
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_archive.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Returns false from onBackPressed when it has used the back press to collapse a sheet.
 */
class FragmentArchive : Fragment(), IOnBackPressed, CalendarView.OnDateChangeListener {

    private lateinit var behavior: BottomSheetBehavior<View>
    private lateinit var behaviorComment: BottomSheetBehavior<View>
    private lateinit var mView: View
    private var eventAdapter: EventAdapter? = null
    private val TAG = "FragmentArchive"
    /**
     * Maps event ID to the like count after local toggles. It is read in place of the model's
     * TOTAL_LIKES, so repeated toggles build on the last local value. get clears it for each new
     * month.
     */
    private val likeCounts = HashMap<Int, Int>()
    /**
     * The most recent archive request. Responses from any earlier request are ignored, so
     * switching months quickly cannot mix two months into the list.
     */
    private var archiveCall: Call<String>? = null
    /**
     * Replaced on every showFragment call. Comment responses check whether this instance is still
     * current before they touch the list.
     */
    var commentAdapter: CommentAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_archive, container, false)
        layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        mView.rv_list.layoutManager = layoutManager
        // Makes a fling settle with one item snapped into place instead of stopping between items.
        LinearSnapHelper().attachToRecyclerView(mView.rv_list)
        eventAdapter = EventAdapter(EventAdapter.JSR)
        mView.rv_list.adapter = eventAdapter
        mView.iv_back.setImageResource(R.drawable.building)
        behavior = BottomSheetBehavior.from<View>(mView.bottom_sheet)
        behaviorComment = BottomSheetBehavior.from<View>(mView.bottom_sheet_comment)

        mView.tv_month.setOnClickListener {
            showDate()
        }

        val currentDate = Calendar.getInstance()
        val currentYear = currentDate[Calendar.YEAR]
        val currentMonth = currentDate[Calendar.MONTH]

        // getMonth takes the zero-based Calendar month, so month index 2 gives "March" followed by
        // the year.
        mView.tv_month.text = getMonth(currentMonth) + " " + currentYear

        // A single callback handles every tap on an item and branches on the id of the view that
        // was tapped.
        eventAdapter!!.setOnItemClick(object : EventAdapter.OnItemClick {
            override fun onItem(view: View, position: Int, liked: Boolean) {
                val model = eventAdapter!!.getItem(position)
                if (view.id == R.id.btn_comment) {
                    showFragment(model.getID())
                } else if (view.id == R.id.img_cover) {
                    val intent = Intent(context, FullImage::class.java)
                    intent.putExtra("com.pelvanix.zimmedaarnagrik", eventAdapter!!.getImage(position))
                    startActivity(intent)
                } else if (view.id == R.id.btn_like) {
                    // For example, if TOTAL_LIKES is 5 and nothing is stored yet, a like gives 6
                    // and stores it. A later unlike reads 6 from the map and gives 5.
                    var likeSize = likeCounts[model.getID()] ?: model.getTOTAL_LIKES()
                    likeSize = if (liked) {
                        likeSize + 1
                    } else {
                        likeSize - 1
                    }
                    likeCounts[model.getID()] = likeSize
                    // Makes a copy of the item that keeps every field except the like count and
                    // the liked flag.
                    val modelEvents = ModelEvents(
                        model.getID(), model.getINFO_NAME(),
                        model.getCAT_DESC(), model.getINFO_TITLE(), model.getINFO_LOCATION(), model.getINFO_AREA(),
                        model.getSTART_DATE(), model.getEND_DATE(), model.getINFO_DESC(),
                        model.getINFO_BANNER_PATH(), model.getINFO_GALLERY_PATH(),
                        model.getINFO_GALLERY_IMGS_NAME(), model.getINFO_PRIORITY(), likeSize,
                        model.getTOTAL_COMMENTS(), liked
                    )
                    // The list shows the new count after a delay, while the like is posted to the
                    // server at once. The server's reply never changes what is shown.
                    updateLike(modelEvents, position)
                    postLike(model.getID().toString(), liked)
                } else {
                    setData(model)
                }
            }
        })

        // Archive key is "<month>-<two-digit year>"
        val yr = currentYear.toString().drop(2)
        val mn = currentMonth + 1

        get("${mn}-${yr}")

        return mView
    }

    /**
     * Opens the comment sheet for one event. It builds a new adapter, starts loading that event's
     * comments, points the send button at this event and expands the sheet.
     */
    private fun showFragment(id: Int) {
        commentAdapter = CommentAdapter(
            object : CommentAdapter.ImageClick {
                override fun OnClick(position: Int, commentId: Int) {
                    // A comment id of 0 marks a comment that was added here and never got a server
                    // id. Such a comment is only removed from the list.
                    if (commentId != 0) {
                        deleteComment(commentId)
                    }
                    commentAdapter!!.remove(position)
                }
            },
            SharedPrefManager(context).getUSERID()
        )
        val service = RestManager().service
        val data = service.getComment("1", id.toString())
        // Keeps the adapter that belongs to this request, so the callback can tell whether the
        // user has since opened another event's comments.
        val requestAdapter = commentAdapter

        data.enqueue(object : Callback<String> {

            override fun onResponse(call: Call<String>, response: Response<String>) {
                // A newer showFragment call has replaced the adapter. This response belongs to the
                // earlier event, so it must not add comments to the new list.
                if (requestAdapter !== commentAdapter) return
                if (response.isSuccessful) {
                    mView.progress_cmnt.visibility = View.GONE
                    val data = response.body()
                    Log.d(TAG, "Success")
                    try {
                        // Parse errors are caught below. Comments added before the failing element
                        // stay in the list.
                        val array = Util.convertIntoJSONArray(data)
                        Log.d(TAG, "Array: $array")
                        if (array != null) {
                            if (array.length() > 0) {
                                for (x in 0 until array.length()) {
                                    val j = array.getJSONObject(x)
                                    val cmtId = j.getInt("CMT_ID")
                                    val uId = j.getString("CMT_USER_ID")
                                    val time = j.getString("COMMENTED_ON")
                                    val comment = j.getString("CMT_COMMENT")
                                    val name = j.getString("USER_NAME")
                                    val comments = ModelComments(cmtId, uId, name, comment, time)
                                    commentAdapter!!.addComment(comments)
                                }
                            }
                            // The "be the first" hint shows only when no comment is in the list,
                            // including after comments were added locally.
                            if (commentAdapter!!.itemCount < 1) mView.tv_first.visibility =
                                View.VISIBLE else mView.tv_first.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    mView.progress_cmnt.visibility = View.GONE
                    Log.d(TAG, "Fail")
                }
            }

            // Only the progress bar is hidden here. The empty-list hint keeps whatever state it
            // had.
            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                mView.progress_cmnt.visibility = View.GONE
                t.printStackTrace()
            }
        })


        // The adapter is attached before the response arrives, so comments appear as soon as the
        // callback adds them.
        mView.recycle_cmnt.adapter = commentAdapter
        mView.recycle_cmnt.layoutManager = LinearLayoutManager(context)
        // The listener is set again on every call, so it always posts to the event that was opened
        // last.
        mView.btn_send.setOnClickListener {
            val comment = mView.cmnt_text.text.toString()
            // Text that is empty or only whitespace is not sent. The hint check below still runs.
            if (comment.trim().length > 0) {
                postComment(id.toString(), comment)
                // The comment is added to the list right away with id 0 and the local time, and
                // the server reply does not update it. Deleting it later therefore only removes it
                // from the list.
                commentAdapter!!.addComment(
                    ModelComments(
                        0,
                        SharedPrefManager(context).getUSERID(),
                        SharedPrefManager(context).getUSER_NAME(),
                        comment,
                        Util.commentTime()
                    )
                )
                mView.cmnt_text.setText("")

            }
            if (commentAdapter!!.itemCount < 1) mView.tv_first.visibility =
                View.VISIBLE else mView.tv_first.visibility = View.GONE
        }
        // The sheet expands at once, while the comments are still loading.
        behaviorComment.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Sends a delete request and only logs the result. The caller has already removed the comment
     * from the list, whatever the server answers.
     */
    private fun deleteComment(cId: Int) {
        val service = RestManager().service
        val data = service.deleteComment(ModelLikeComment(cId))
        data.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    val data = response.body()
                    Log.d(TAG, "Success $data")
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
     * Loads one month's archive. The list and the local like counts are cleared before the
     * request, so the list stays empty if the request fails.
     */
    private fun get(month: String) {
        Log.d(TAG, month)
        eventAdapter!!.clear()
        likeCounts.clear()
        val service = RestManager().service
        val get = service.getEventArchive(month, SharedPrefManager(context).getUSERID())
        archiveCall = get
        get.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Drops the response if get has been called again since this request started.
                if (call !== archiveCall) return
                if (response.isSuccessful) {
                    val body = response.body()
                    Log.d(TAG, "Success")
                    try {
                        val array = Util.convertIntoJSONArray(body)
                        Log.d(TAG, "Array: $array")
                        if (array != null) {
                            if (array.length() > 0) {

                                for (x in 0 until array.length()) {
                                    val j = array.getJSONObject(x)
                                    // ID, TOTAL_LIKES and TOTAL_COMMENTS are read as doubles and
                                    // cut to Int, so a value such as 12.0 becomes 12.
                                    val id = j.getDouble("ID").toInt()
                                    val Name = j.getString("INFO_NAME")
                                    val category: String = j.getString("CAT_DESC")
                                    val title: String = j.getString("INFO_TITLE")
                                    val location: String = j.getString("INFO_LOCATION")
                                    val area: String = j.getString("INFO_AREA")
                                    val start: String = j.getString("START_DATE")
                                    val end: String = j.getString("END_DATE")
                                    val desc: String = j.getString("INFO_DESC")
                                    val bannerUrl: String = j.getString("INFO_BANNER_PATH")
                                    val galleryUrl: String = j.getString("INFO_GALLERY_PATH")
                                    val gallery: String = j.getString("INFO_GALLERY_IMGS_NAME")
                                    // Priority is not read from the JSON and is always 0.0 for
                                    // archive items.
                                    val info_priority = 0.0
                                    val l =
                                        j.getDouble("TOTAL_LIKES").toInt()
                                    val c =
                                        j.getDouble("TOTAL_COMMENTS").toInt()
                                    val liked =
                                        j.getBoolean("ILIKED")
                                    val modelEventJSR = ModelEvents(
                                        id, Name, category, title, location,
                                        area, start, end, desc, bannerUrl, galleryUrl, gallery,
                                        info_priority, l, c, liked
                                    )
                                    // A missing key throws a JSONException, which is caught below
                                    // and ends the loop. Items added before it stay in the list.
                                    eventAdapter!!.addItem(modelEventJSR)
                                }
                            }
                        }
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
     * Returns false when it has collapsed a sheet, which uses up the back press, and true when
     * neither sheet is expanded. The detail sheet is checked before the comment sheet.
     */
    override fun onBackPressed(): Boolean {
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return false
        }
        if (behaviorComment.state == BottomSheetBehavior.STATE_EXPANDED) {
            behaviorComment.state = BottomSheetBehavior.STATE_COLLAPSED
            return false
        }
        return true
    }

    /**
     * Fills the detail sheet from one event and then expands it. If the banner fails to load, the
     * building drawable is shown instead.
     */
    private fun setData(model: ModelEvents) {
        Picasso.get().load(model.getINFO_BANNER_PATH()).error(R.drawable.building)
            .into(mView.iv_detail_events)
        mView.tv_detail_title.text = model.getINFO_TITLE()
        // The area comes first and the location second, for example "Sector 4, City".
        val areaLoc = String.format("%s, %s", model.getINFO_AREA(), model.getINFO_LOCATION())
        mView.tv_detail_area.text = areaLoc
        val date =
            "From " + Util.getFormattedDate(model.getSTART_DATE()) + " To " + Util.getFormattedDate(model.getEND_DATE())
        mView.tv_detail_start_date.text = date
        mView.tv_detail_desc.text = model.getINFO_DESC()
        mView.iv_detail_events.setOnClickListener {

            val intent = Intent(context, FullImage::class.java)
            intent.putExtra("com.pelvanix.zimmedaarnagrik", model.getINFO_BANNER_PATH())
            startActivity(intent)
        }
        // The gallery field holds comma-separated file names. Each name is appended to the gallery
        // path after a "/", so "a.jpg,b.jpg" gives path/a.jpg and path/b.jpg.
        if (model.getINFO_GALLERY_IMGS_NAME() != null) {
            val array =
                model.getINFO_GALLERY_IMGS_NAME().split(",").toTypedArray()
            // This length check is what hides the gallery for an empty string, because splitting
            // "" gives one empty element and array.size is then 1.
            if (model.getINFO_GALLERY_IMGS_NAME().length > 0) {
                if (array.size > 0) {
                    // A new adapter is made each time, so images from the previously opened event
                    // do not stay in the grid.
                    val adapter = GalleryAdapter()
                    mView.rv_gallery.adapter = adapter
                    adapter.setClickListener(object : GalleryAdapter.OnItemClick {
                        override fun onClick(position: Int, view: View) {
                            val i = adapter.getItem(position)
                            val intent = Intent(context, FullImage::class.java)
                            intent.putExtra("com.pelvanix.zimmedaarnagrik", i)
                            startActivity(intent)
                        }
                    })
                    // The gallery is shown as a grid with two columns.
                    mView.rv_gallery.layoutManager = GridLayoutManager(context, 2)
                    mView.rv_gallery.visibility = View.VISIBLE
                    mView.tv_detail_tag_gallery.visibility = View.VISIBLE
                    for (s in array) {
                        adapter.addItem(model.getINFO_GALLERY_PATH() + "/" + s)
                    }
                } else {
                    mView.tv_detail_tag_gallery.visibility = View.GONE
                    mView.rv_gallery.visibility = View.GONE
                }
            } else {
                mView.tv_detail_tag_gallery.visibility = View.GONE
                mView.rv_gallery.visibility = View.GONE
            }
        } else {
            mView.tv_detail_tag_gallery.visibility = View.GONE
            mView.rv_gallery.visibility = View.GONE
        }

        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Updates the list item after 700 ms on the thread that calls this method. The click callback
     * calls it from the main thread. The position is fixed at the moment of the tap.
     */
    private fun updateLike(model: ModelEvents, pos: Int) {
        Handler().postDelayed({
            eventAdapter!!.updateItem(model, pos)
        }, 700)
    }

    /**
     * Posts a like or unlike for the event id, using type 1 and the stored user id. The response
     * is only logged.
     */
    private fun postLike(typeId: String, like: Boolean) {
        Log.d(
            TAG,
            "Params : " + 1 + "," + typeId + ", " + SharedPrefManager(context).getUSERID() + ", " + like
        )
        val service = RestManager().service
        val data = service.like(
            ModelLikeComment(
                1, typeId, SharedPrefManager(context).getUSERID(), like
            )
        )

        data.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    val data = response.body()
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : $data")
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
     * Posts the comment text for the event id, using type 1 and the stored user id. The response
     * is only logged, so the comment already shown keeps id 0.
     */
    private fun postComment(typeId: String, comment: String) {
        Log.d(
            TAG,
            "Params : " + 1 + "," + typeId + ", " + SharedPrefManager(context).getUSERID() + ", " + comment
        )
        val service = RestManager().service
        val data = service.postComment(
            ModelLikeComment(
                1, typeId, SharedPrefManager(context).getUSERID(), comment
            )
        )

        data.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    val data = response.body()
                    Log.d(TAG, "Success")
                    try {
                        Log.d(TAG, "Response : $data")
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
     * Only logs the chosen day and does not load anything.
     */
    override fun onSelectedDayChange(view: CalendarView, year: Int, month: Int, dayOfMonth: Int) {
        Log.d(TAG, "onSelectedDayChange $year, $month, $dayOfMonth")
    }

    /**
     * Opens a date picker set to today. Only the month and year that are picked matter, because
     * the archive key has no day.
     */
    private fun showDate() {
        val c = Calendar.getInstance()
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]

        val datePickerDialog = DatePickerDialog(
            context!!,
            object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?, year: Int, month: Int,
                    dayOfMonth: Int
                ) {
                    Log.d(TAG, "Date : $dayOfMonth $month $year")
                    // The picker reports a zero-based month, the same as Calendar, so it goes
                    // straight into getMonth and is incremented only for the key.
                    val setDate = getMonth(month) + " " + year
                    mView.tv_month.text = setDate
                    val yr = year.toString().drop(2)
                    val mn = month + 1
                    get("${mn}-${yr}")
                }
            },
            year,
            month,
            day
        )

        // Dates after now cannot be picked, so no archive is requested for a future month.
        datePickerDialog.datePicker.maxDate = c.timeInMillis
        datePickerDialog.show()
    }

    /**
     * Maps a zero-based month index to its English name. Any value outside 0 to 11 gives an empty
     * string.
     */
    private fun getMonth(m: Int): String {
        var month = ""
        when (m) {
            0 -> month = "January"
            1 -> month = "February"
            2 -> month = "March"
            3 -> month = "April"
            4 -> month = "May"
            5 -> month = "June"
            6 -> month = "July"
            7 -> month = "August"
            8 -> month = "September"
            9 -> month = "October"
            10 -> month = "November"
            11 -> month = "December"
        }
        return month
    }
}
