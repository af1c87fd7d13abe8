/*
 * Shows a user's water meter readings as a line chart after the user picks one of their addresses.
 * onCreateView inflates the layout, places the address grid in a bottom sheet and starts
 * getAddress, which loads the user's units into the adapter. Picking a unit, or getting back a
 * single unit, calls getBill, which fetches readings for that EST_UNIT_NO and either draws them on
 * the LineView or hides it through clear. The sheet state drives a blur overlay: every state
 * except collapsed shows it, and tapping it collapses the sheet. root and behavior are shared by
 * all these callbacks and are dereferenced with !!.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.UserAddressAdapter
import com.pelvanix.zimmedaarnagrik.models.ModelUserDetail
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import im.dacer.androidcharts.LineView
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

/**
 * Implements View.OnClickListener so that the address label and the blur overlay share the single
 * onClick handler.
 */
class FragmentWater : Fragment(), View.OnClickListener {

    /**
     * Holds the inflated layout; every view lookup goes through it with !!, so it must be set in
     * onCreateView before any listener or network callback runs.
     */
    var root: View? = null
    /**
     * The unit last tapped in the sheet; only item clicks set it, and the single-unit path in
     * getAddress leaves it untouched.
     */
    private var model: ModelUserDetail? = null
    private val TAG = "FragmentWater"
    /**
     * Bound to R.id.bottom_sheet in onCreateView; onClick, the item click and getAddress all
     * change its state.
     */
    private var behavior: BottomSheetBehavior<View?>? = null
    /**
     * The adapter is created once with the fragment and addData only appends, so getAddress skips
     * units already present and adds the rest after them.
     */
    private val addressAdapter = UserAddressAdapter(0)
    /**
     * Order matters here: behavior is bound before the listeners that use it, and getAddress runs
     * last so its response finds the adapter and sheet already wired.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        root = inflater.inflate(R.layout.fragment_water, container, false)

        behavior = BottomSheetBehavior.from<View?>(root!!.findViewById<LinearLayout>(R.id.bottom_sheet))

        root!!.findViewById<RecyclerView>(R.id.rv_select).adapter = addressAdapter
        // Two columns of address cards.
        root!!.findViewById<RecyclerView>(R.id.rv_select).layoutManager = GridLayoutManager(getContext(), 2)

        addressAdapter.setOnClickItem(object : UserAddressAdapter.OnClickItem{
            override fun onItemClick(pos: Int) {
                // pos comes from the adapter itself, so getItem returns the card that was tapped.
                model = addressAdapter.getItem(pos)
                root!!.findViewById<TextView>(R.id.tv_pick_address).text = model!!.ADDRESS
                getBill(model!!.EST_UNIT_NO)
                // Collapsing also hides the blur overlay, through the callback registered below.
                behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        })

        root!!.findViewById<TextView>(R.id.tv_pick_address).setOnClickListener(this)
        // Both views route to onClick: the label expands the sheet and the overlay collapses it.
        root!!.findViewById<View>(R.id.view_blur).setOnClickListener(this)

        behavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the collapsed state hides the overlay; expanded, dragging, settling and
                // hidden all show it.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    Log.d(TAG, "Collapsed")
                    root!!.findViewById<View>(R.id.view_blur).visibility = View.GONE
                }
                else {
                    root!!.findViewById<View>(R.id.view_blur).visibility = View.VISIBLE
                    Log.d(TAG, "expanded")
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        getAddress()

        return root
    }

    /**
     * Loads the user's units and appends the new ones to the adapter; two or more units in the
     * response open the sheet so the user can choose, while exactly one loads its bill at once.
     */
    private fun getAddress() {

        val userId = SharedPrefManager(context).userid;
        Log.d(TAG, "ID: "+userId)

        RestManager().service.getUserDetails(userId)
            .enqueue(object : Callback<String?> {

                override fun onResponse(call: Call<String?>, response: Response<String?>) {
                    if (response.isSuccessful) {
                        Log.d(TAG, "Address Success")
                        try {
                            Log.d(TAG, "Response : " + response.body())
                            val jsonArray : JSONArray? = Util.convertIntoJSONArray(response.body())
                            if (jsonArray != null && jsonArray.length() > 0) {

                                // The snapshot is taken before the loop, so units are checked only
                                // against earlier loads; with A and B already listed, a response
                                // of A and C appends only C.
                                val known = (0 until addressAdapter.itemCount).map { addressAdapter.getItem(it).EST_UNIT_NO }
                                for (i in 0 until jsonArray.length()) {
                                    val obj = jsonArray.getJSONObject(i)

                                    Log.d(TAG, "ADDRESS: "+obj.getString("ADDRESS"))

                                    // getString throws if a key is missing; the catch below then
                                    // stops the loop, and units appended before that entry stay in
                                    // the adapter.
                                    val model = ModelUserDetail(
                                        obj.getString("EMP_PERNO"),
                                        obj.getString("CUST_NAME"),
                                        obj.getString("EST_UNIT_NO"),
                                        "",
                                        obj.getString("ZONE_CODE"),
                                        obj.getString("SUB_ZONE_CODE"),
                                        obj.getString("ADDRESS"),
                                        obj.getString("CUST_TYPE"),
                                        obj.getString("HOUSETYPE"),
                                        obj.getString("HOUSETYPEDESCRIPTION"),
                                        obj.getString("EST_SRL_NO")
                                    )
                                    if (model.EST_UNIT_NO !in known) addressAdapter.addData(model)
                                }
                                // The branch depends on the response length, not on the adapter
                                // count; the single-unit branch shows and bills adapter position 0
                                // without opening the sheet.
                                if (jsonArray.length() > 1) {
                                    behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
                                }
                                else {
                                    getBill(addressAdapter.getItem(0).EST_UNIT_NO)
                                    root!!.findViewById<TextView>(R.id.tv_pick_address).text = addressAdapter.getItem(0).ADDRESS
                                }
                            }
                        } catch (e: Exception) {
                            // Parse errors are only printed, and the chart and sheet are left as
                            // they were.
                            e.printStackTrace()
                        }
                    } else {
                        Log.d(TAG, "Address Fail")
                    }
                }

                override fun onFailure(call: Call<String?>, t: Throwable) {
                    Log.d(TAG, "onFailure")
                    t.printStackTrace()
                }
            })
    }

    /**
     * Any click other than the address label, which in practice is the blur overlay, collapses the
     * sheet.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.tv_pick_address)
            behavior!!.state = BottomSheetBehavior.STATE_EXPANDED
        else
            behavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Requests readings for one unit and redraws the chart. A non-success response, an empty or
     * unparseable body, or an exception hides the chart through clear, but onFailure leaves the
     * previous chart showing.
     */
    private fun getBill(estUnitNo: String?) {
        Log.d(TAG, "House : " + estUnitNo)
        val userId = SharedPrefManager(context).userid;
        Log.d(TAG, "ID : "+userId)
        RestManager().service.getWaterMeterReading(userId, estUnitNo)
            .enqueue(object : Callback<String?> {
                override fun onResponse(call: Call<String?>, response: Response<String?>) {
                    if (response.isSuccessful) {
                        Log.d(TAG, "Success")
                        try {
                            Log.d(TAG, "Response : " + response.body())
                            // A null body, or a body of exactly "0" or "-1", skips charting and
                            // hides the line view.
                            if (response.body() != null && response.body() != "0" && response.body() != "-1") {
                                Log.d(TAG, "Response Array: "+Util.convertIntoJSONArray(response.body()))
                                val jsonArray : JSONArray? = Util.convertIntoJSONArray(response.body())
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    root!!.findViewById<LineView>(R.id.line_view).visibility = View.VISIBLE
                                    val waterUnits =
                                        java.util.ArrayList<Int>()
                                    val billDates = java.util.ArrayList<String>()

                                    // Each entry adds its BILL_DATE label and its WATERUNIT value
                                    // at the same index, so the two lists stay aligned; getInt
                                    // throws on a non-numeric unit, which ends in the catch and
                                    // clear.
                                    for (i in 0 until jsonArray.length()) {
                                        val obj = jsonArray.getJSONObject(i)
                                        billDates.add(
                                            obj.getString("BILL_DATE")
                                        )
                                        waterUnits.add(
                                            obj.getInt("WATERUNIT")
                                        )

                                    }
                                    val unitSeries = java.util.ArrayList<Int>()

                                    // Both lists are reversed together, so if the response lists
                                    // March, February, January, the chart plots January, February,
                                    // March from left to right.
                                    for (unit in waterUnits.reversed())
                                        unitSeries.add(unit)
                                    val dateLabels = java.util.ArrayList<String>()

                                    for (billDate in billDates.reversed())
                                        dateLabels.add(billDate)
                                    // LineView takes a list of series; only the one series of
                                    // units is added.
                                    val dataList = ArrayList<ArrayList<Int>>()
                                    dataList.add(unitSeries)
                                    root!!.findViewById<LineView>(R.id.line_view).setDrawDotLine(false)
                                    root!!.findViewById<LineView>(R.id.line_view).setShowPopup(1)
                                    root!!.findViewById<LineView>(R.id.line_view).setBottomTextList(dateLabels)
                                    val colorArray = intArrayOf(
                                        Color.parseColor("#2E66D4"),
                                        Color.parseColor("#7AB337"),
                                        Color.BLACK
                                    )
                                    root!!.findViewById<LineView>(R.id.line_view).setColorArray(colorArray)
                                    root!!.findViewById<LineView>(R.id.line_view).setDataList(dataList)
                                }
                                else
                                    clear()
                            }
                            else
                                clear()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            clear()
                        }
                    } else {
                        clear()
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
     * Only hides the view; the old data stays on it, and the next successful getBill makes it
     * visible again and replaces the data.
     */
    private fun clear() {
        root!!.findViewById<LineView>(R.id.line_view).visibility = View.GONE
    }

}
