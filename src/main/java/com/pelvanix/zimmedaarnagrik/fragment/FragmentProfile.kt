/*
 * Shows the signed-in user's profile: it fills name, mobile, type and id from SharedPrefManager,
 * loads the user's addresses into a collapsible list, and draws complaint, feedback and escalation
 * charts for whichever address is picked. onCreateView starts getAddress, and a click on an
 * address calls getCompStat. That call starts getEscStat, and its own response starts getFeedStat,
 * so three requests run for each pick. compStatList and listFeedBack are shared state: each
 * request clears its list first, fills it from JSON in its callback, and then the chart builders
 * read it. Both pie charts report taps to onValueSelected, which shows the tapped value as a
 * percent in a Snackbar.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.google.android.material.snackbar.Snackbar
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.ProfileAddressAdapter
import com.pelvanix.zimmedaarnagrik.models.ModelUserProfile
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.Constant
import com.pelvanix.zimmedaarnagrik.others.MyApplication
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import com.pelvanix.zimmedaarnagrik.others.XAxisValueFormatter
import com.pelvanix.zimmedaarnagrik.others.YAxisValueFormatter

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnChartValueSelectedListener so both pie charts can register this fragment as their
 * selection listener.
 */
class FragmentProfile : Fragment(), OnChartValueSelectedListener {

    /**
     * Set from the fragment arguments in onCreate; the request methods take their own ID
     * parameter, which shadows this field inside them.
     */
    private var ID: Int = 0
    private val TAG = FragmentProfile::class.java.simpleName
    private var appContext: MyApplication? = null
    /**
     * Root view inflated in onCreateView; every other method finds its views through it with !!,
     * so they must only run after onCreateView has assigned it.
     */
    private var mView: View? = null

    /**
     * Attended/not-attended pie, assigned in addComplaintAttendedData; onValueSelected checks
     * isInitialized before reading it because a tap can reach the listener before this chart
     * exists.
     */
    private lateinit var picChart: PieChart
    /**
     * Feedback pie, assigned in addDataFeedback.
     */
    private lateinit var picChart2: PieChart

    /**
     * Created with the fragment and filled row by row from the getAddress callback, after it has
     * already been attached to rv_address.
     */
    private val addressAdapter = ProfileAddressAdapter()
    private lateinit var rv_address: RecyclerView
    private lateinit var nestedScrollView: NestedScrollView

    /**
     * One row per department from the department-wise complaint report; total drives the
     * horizontal bar chart and attend/unattend are summed into the attended pie.
     */
    private data class ModelStatusReport(
        var dept : String,
        var total : Int,
        var attend : Int,
        var unattend : Int,
        var attendPercent : Int,
        var unattendPercent : Int
    )

    /**
     * Label and height of one bar in the voice-of-customer chart; the bar's position is its index
     * in the list.
     */
    private data class voiceOfCustomer(
        var label : String,
        var value : Float,
    )

    /**
     * Per-department rating counts, held as Float so addDataFeedback can sum and divide them
     * directly.
     */
    private data class feedbackResponse(
        var dept_desc : String,
        var v_good : Float,
        var good : Float,
        var fair : Float,
        var poor : Float,
    )

    /**
     * Filled by getCompStat's callback and read by setCompNoGraph, setCompData and
     * addComplaintAttendedData; it is cleared at the start of each getCompStat call.
     */
    private val compStatList = ArrayList<ModelStatusReport>()
    /**
     * Filled by getFeedStat's callback and read by addDataFeedback; it is cleared at the start of
     * each getFeedStat call.
     */
    private val listFeedBack = ArrayList<feedbackResponse>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * The key must match the one written in newInstance; the !! throws if the fragment was
         * created without an arguments bundle.
         */
        ID = arguments!!.getInt("com.pelvanix.zimmedaarnagrik")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        appContext = MyApplication()

        mView = inflater.inflate(R.layout.fragment_profile, container, false)
        val tvUsername = mView!!.findViewById<TextView>(R.id.tv_username)
        // A new SharedPrefManager is built for each field read; all of them read from the same
        // context.
        tvUsername.text = SharedPrefManager(context).getUSER_NAME()


        val tvMobile = mView!!.findViewById<TextView>(R.id.tv_mobile)
        tvMobile.text = SharedPrefManager(context).getMOBILE_NO()

        val tvType = mView!!.findViewById<TextView>(R.id.tv_type)
        tvType.text = SharedPrefManager(context).getUSER_TYPE()


        nestedScrollView = mView!!.findViewById(R.id.nested_profile)
        rv_address = mView!!.findViewById(R.id.rv_address)
        val id = SharedPrefManager(context).getUSERID()

        val tv_id = mView!!.findViewById<TextView>(R.id.tv_id)
        tv_id.text = id
        // The tag label depends on the id length: a 6-character id such as "123456" gets "P. No",
        // a 10-character id gets "B P. No", and any other length gets "User Id".
        if (id.length == 6) {
            mView!!.findViewById<TextView>(R.id.tv_id_tag).text = "P. No"
        } else if (id.length == 10) {
            mView!!.findViewById<TextView>(R.id.tv_id_tag).text = "B P. No"
        } else {
            mView!!.findViewById<TextView>(R.id.tv_id_tag).text = "User Id"
        }

        // The request is asynchronous, so the adapter is attached right after it and rows appear
        // as the callback adds them.
        getAddress(id)
        rv_address.adapter = addressAdapter
        // Picking an address marks it selected, loads statistics for that house, and collapses the
        // list.
        addressAdapter.setOnClickItem(object : ProfileAddressAdapter.OnClickItem {
            override fun onItemClick(position: Int) {
                addressAdapter.toggleSelection(position)
                val modelUserProfile = addressAdapter.getItem(position)
                // Uses the id string from preferences, not the ID field, as the user id for all
                // three statistics requests.
                getCompStat(id, modelUserProfile.houseId)
                toggleAddressView()

            }
        })

        // Tapping the header bar opens or closes the address list.
        mView!!.findViewById<LinearLayout>(R.id.add_bar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toggleAddressView()
            }
        })

        return mView
    }

    companion object {

        /**
         * Stores the id under the same key that onCreate reads back.
         */
        fun newInstance(id: Int) = FragmentProfile().apply {
            arguments = Bundle().apply {
                putInt("com.pelvanix.zimmedaarnagrik", id)
            }
        }
    }

    /**
     * Opens or closes rv_address with a slide animation and swaps the arrow icon to match the new
     * state.
     */
    private fun toggleAddressView() {
        val iv_icon = mView!!.findViewById<ImageView>(R.id.iv_icon_add)
        // When closing, the view is set to GONE only in onAnimationEnd, so the list stays laid out
        // while it slides up.
        if (rv_address.visibility == View.VISIBLE) {
            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_up)
            iv_icon.setImageResource(R.drawable.ic_arrow_drop_down_white_24dp)
            rv_address.setAnimation(animation)

            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    rv_address.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        } else {
            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_down)
            // When opening, the view is made VISIBLE before the slide-down animation is attached
            // so the animation has something to show.
            rv_address.visibility = View.VISIBLE
            rv_address.setAnimation(animation)
            iv_icon.setImageResource(R.drawable.ic_arrow_drop_up_white_24dp)
        }

    }

    /**
     * Builds the voice-of-customer bar chart from getEscStat's five entries; bar i is labelled
     * with voiceList[i].label through XAxisValueFormatter.
     */
    private fun vocGraph(voiceList: ArrayList<voiceOfCustomer>) {
        val bar_chart = mView!!.findViewById<BarChart>(R.id.bar_chart)
        val tvVoc = mView!!.findViewById<TextView>(R.id.tv_voc)
        bar_chart.isDrawGridBackground = false

        // Undoes any earlier hideVoice so the chart and its title reappear when new data arrives.
        bar_chart.visibility = View.VISIBLE
        tvVoc.visibility = View.VISIBLE

        val yValues = ArrayList<BarEntry>()
        // The x value is the list index, so with getEscStat's order "Appreciation" sits at 0 and
        // "Trm Escalation" at 4.
        for (i in 0 until voiceList.size) {
            yValues.add(BarEntry(i.toFloat(), voiceList[i].value))
        }

        Log.d(TAG, "Values Size : ${yValues.size}")

        val description = bar_chart.description
        description.isEnabled = false

        val legend = bar_chart.legend
        legend.isEnabled = false
        val barDataSet = BarDataSet(yValues, "Your Voice (VoC)")

        bar_chart.setDrawGridBackground(false);
        barDataSet.setBarBorderWidth(0.9f);
        barDataSet.setColors(ColorTemplate.COLORFUL_COLORS.asList())

        val data = BarData(barDataSet)


        val xAxis = bar_chart.xAxis
        xAxis.setDrawGridLines(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        // A granularity of 1 keeps axis labels at whole positions, matching the integer x values
        // and the label indexes.
        xAxis.granularity = 1f
        xAxis.labelRotationAngle = -90f
        xAxis.setDrawGridLines(false)

        val axisLeft = bar_chart.axisLeft
        axisLeft.setDrawGridLines(false)

        val labels = ArrayList<String>()
        for (voice in voiceList) {
            labels.add(voice.label)
        }
        Log.d(TAG, "Label Size : ${labels.size}")

        val floatList = ArrayList<Float>()
        for (voice in voiceList) {
            floatList.add(voice.value)
        }
        // The left axis tops out at the largest value: for values 3, 7, 0, 1, 2 the maximum is 7.
        // maxOrNull is non-null here because the list is not empty, and an empty list gives a
        // maximum of 0.
        if (floatList.size > 0) {
            val maxValue = floatList.maxOrNull()
            Log.d(TAG, "Max : $maxValue")
            axisLeft.axisMaximum = maxValue!!
        } else {
            axisLeft.axisMaximum = 0f
        }

        // Labels are copied into an array for XAxisValueFormatter; the formatter is only set when
        // there is at least one label.
        val stringArray = arrayOfNulls<String>(voiceList.size)
        labels.toArray(stringArray)
        if (stringArray.isNotEmpty()) {
            XAxisValueFormatter(stringArray).also { xAxis.valueFormatter = it }
        }

        // Data is attached after the axes are configured, and invalidate triggers the redraw.
        bar_chart.data = data
        bar_chart.setFitBars(false)
        bar_chart.animateXY(1000, 1000)
        bar_chart.invalidate()
    }

    /**
     * Horizontal bar chart of complaints per department, assigned in setCompNoGraph; setCompData
     * reads it, so it must not run before this is set.
     */
    lateinit var skillRatingChart: HorizontalBarChart
    /**
     * Runs after getCompStat has filled compStatList. It configures the axes, writes the complaint
     * total, then adds the bars and builds the attended pie.
     */
    fun setCompNoGraph() {
        Log.d(TAG, "graph data")
        skillRatingChart = mView!!.findViewById(R.id.skill_rating_chart)
        skillRatingChart.setDrawBarShadow(false)

        val description = Description()
        description.text = ""
        skillRatingChart.description = description
        skillRatingChart.legend.isEnabled = false
        skillRatingChart.setPinchZoom(false)

        skillRatingChart.setDrawValueAboveBar(false)

        val xl: XAxis = skillRatingChart.xAxis
        xl.setDrawGridLines(false)
        xl.position = XAxis.XAxisPosition.BOTTOM
        xl.isEnabled = true
        xl.setDrawAxisLine(false)

        var leftAxis = skillRatingChart.axisLeft

        var deptTotals = ArrayList<Int>()
        var totalComplaint = 0
        // For department totals 4 and 6, the heading reads "Total Complaints Logged : 10" and the
        // value axis maximum becomes 6.
        for (report in compStatList){
            totalComplaint = totalComplaint + report.total
            deptTotals.add(report.total)
        }
        mView!!.findViewById<TextView>(R.id.total_complaints).text = "Total Complaints Logged : $totalComplaint"
        if (deptTotals.size > 0){
            val maxValue = deptTotals.maxOrNull()
            Log.d(TAG, "Max : $maxValue")
            leftAxis.axisMaximum = maxValue!!.toFloat()
        } else {
            leftAxis.axisMaximum = 0f
        }
        leftAxis.textSize = 18f
        // With a minimum of 0 the bars grow from zero; the left axis itself is hidden, so only the
        // value labels on the bars show.
        leftAxis.axisMinimum = 0f
        leftAxis.isEnabled = false

        // One label per department so every bar gets its name.
        xl.labelCount = compStatList.size

        val names = ArrayList<String>()
        for (report in compStatList){
            names.add(report.dept)
        }

        val stringArray = arrayOfNulls<String>(compStatList.size)
        names.toArray(stringArray)
        if (stringArray.isNotEmpty()) {
            XAxisValueFormatter(stringArray).also { xl.valueFormatter = it }
        }

        val rightAxis = skillRatingChart.axisRight
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
        rightAxis.setDrawAxisLine(true)
        rightAxis.setDrawGridLines(false)
        rightAxis.isEnabled = false

        // Must follow the assignment of skillRatingChart above, which setCompData reads for the
        // chart and its context.
        setCompData()

        skillRatingChart.animateY(1000)

        addComplaintAttendedData()

    }


    /**
     * Adds one bar per department at x = i with height equal to its total; the string passed to
     * each BarEntry is stored as the entry's data object.
     */
    private fun setCompData() {
        val values = java.util.ArrayList<BarEntry>()
        // The sum here feeds only the log line inside the loop.
        var totalComplaint = 0
        for (report in compStatList){
            totalComplaint = totalComplaint + report.total
        }
        for (i in 0 until compStatList.size) {
            val data = compStatList.get(i)
            var complaintCount = data.total.toFloat()
            Log.d(TAG, "Horizontal Graph Value Total = $complaintCount : Percent = ${((complaintCount/totalComplaint)*1000)}" )
            values.add(
                BarEntry(
                    i.toFloat(),
                    complaintCount,
                    "mzk"
                )
            )
        }
        val barDataSet = BarDataSet(values, "No of complaints")
        barDataSet.setValueFormatter(YAxisValueFormatter())
        barDataSet.valueTextSize = 12f
        // The colour is resolved through the chart's own context.
        barDataSet.color = ContextCompat.getColor(skillRatingChart.context, R.color.colorAccent)
        skillRatingChart.setDrawBarShadow(true)
        barDataSet.barShadowColor = Color.WHITE
        val barData = BarData(barDataSet)
        // A bar width of 0.8 on unit x spacing leaves a 0.2 gap between neighbouring bars.
        barData.barWidth = 0.8f
        skillRatingChart.data = barData
        skillRatingChart.invalidate()
    }

    /**
     * Sums attended and not-attended counts over all departments into two slices. Attended 3 + 5 =
     * 8 and not attended 2 give slices of 8 and 2, which show as 80% and 20% because percent
     * values are on and PercentFormatter adds the sign.
     */
    private fun addComplaintAttendedData(){
        Log.d(TAG, "Set PicChart attend")
        picChart = mView!!.findViewById(R.id.pieChart)

        var totalAth = 0
        var totalUth = 0

        for(deptStat in compStatList) {
            totalAth = totalAth + deptStat.attend
            totalUth = totalUth + deptStat.unattend
        }

        picChart.setCenterText("")
        val pieEntries = ArrayList<PieEntry>()
        pieEntries.add(PieEntry(totalAth.toFloat(), "Attended"))
        pieEntries.add(PieEntry(totalUth.toFloat(), "Not Attended"))
        val dataSet = PieDataSet(pieEntries, "")
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())


        val description = Description()
        description.text = "Complaints Attended"
        description.textSize = 12f
        // The description is disabled, so its text never shows; the center text set below labels
        // the chart instead.
        description.isEnabled = false

        picChart.isUsePercentValues = true
        dataSet.colors = Constant.COLORS.PIE_CHART_COLOR_ATTEND.toList()
        dataSet.valueTextColor = Color.WHITE
        dataSet.valueTextSize = 8f
        picChart.description = description
        picChart.data = data
        // An entry label size of 0 hides the slice names, leaving only the percent values on the
        // slices.
        picChart.setEntryLabelTextSize(0f)
        picChart.animateY(1400)
        picChart.holeRadius = 65f
        // Taps on slices go to onValueSelected, which turns this chart's raw counts into percents.
        picChart.setOnChartValueSelectedListener(this)
        picChart.invalidate()
        picChart.centerText = "Complaints Attended"

    }

    /**
     * Sums the four rating counts across departments, turns each sum into a percent of the total,
     * rounds it up to two decimals, and adds a slice only for ratings above zero.
     */
    private fun addDataFeedback() {
        Log.d(TAG, "Set PicChart")


        picChart2 = mView!!.findViewById(R.id.pieChart2)


        var verygood = 0f
        var goods = 0f
        var poors = 0f
        var fairs = 0f



        for(deptFeedback in listFeedBack) {
            verygood = verygood + deptFeedback.v_good
            goods = goods + deptFeedback.good
            poors = poors + deptFeedback.poor
            fairs = fairs + deptFeedback.fair
        }

        picChart2.setCenterText("")
        val pieEntries = ArrayList<PieEntry>()
        // If every count is zero, each ratio is 0/0 = NaN, and NaN > 0 is false, so no slice is
        // added and the pie is empty.
        val totalScore = verygood + goods + poors + fairs

        val vgPercent = verygood / totalScore * 100
        val gPercent = goods / totalScore * 100
        val pPercent = poors / totalScore * 100
        val fPercent = fairs / totalScore * 100

        // Locale.US makes the decimal separator '.', which toFloat can parse. CEILING rounds up,
        // so 1/3 × 100 = 33.333… becomes "33.34".
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.CEILING

        if (vgPercent > 0) {
            val dfPer = df.format(vgPercent).toFloat()
            pieEntries.add(PieEntry(dfPer, "Very Good"))
        }
        if (gPercent > 0) {
            val dfPer = df.format(gPercent).toFloat()
            pieEntries.add(PieEntry(dfPer, "Good"))
        }
        if (pPercent > 0) {
            val dfPer = df.format(pPercent).toFloat()
            pieEntries.add(PieEntry(dfPer, "Poor"))
        }
        if (fPercent > 0) {
            val dfPer = df.format(fPercent).toFloat()
            pieEntries.add(PieEntry(dfPer, "Fair"))
        }
        val dataSet = PieDataSet(pieEntries, "")
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())


        val description = Description()
        description.text = "Transactional Feedback On Attended Complaint"
        description.textSize = 12f
        description.isEnabled = false

        // Percent mode is off because the entries already hold percents; PercentFormatter only
        // appends the sign.
        picChart2.isUsePercentValues = false
        // Four colours, items 1 to 4 of the reversed palette. They are given to slices in the
        // order the slices were added, so when a rating is skipped the later slices move up one
        // colour.
        dataSet.colors = ColorTemplate.COLORFUL_COLORS.toList().asReversed().subList(1, 5)
        dataSet.valueTextColor = Color.WHITE
        dataSet.valueTextSize = 8f
        picChart2.description = description
        picChart2.data = data
        picChart2.setEntryLabelTextSize(0f)
        picChart2.centerText = "Transactional Feedback On Attended Complaints"
        Log.d(TAG, "Pie 2 " + picChart2.holeRadius)
        picChart2.animateY(1400)
        picChart2.holeRadius = 65f

        picChart2.setOnChartValueSelectedListener(this)
        picChart2.invalidate()

    }

    /**
     * Requests the user's profile rows for this id and user type. Each JSON object becomes one
     * ModelUserProfile added to the adapter; failures are only logged, and the list keeps whatever
     * it holds.
     */
    private fun getAddress(ID: String) {
        Log.d(TAG, "ID: $ID")
        RestManager().service.getUserProfileDetails(ID, SharedPrefManager(context).getUSER_TYPE()).enqueue(object :
            Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Address Success")
                    try {
                        // A missing key makes getString throw; the catch below logs it, and rows
                        // added before that point stay in the adapter.
                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        Log.d(TAG, "Response : $jsonArray")
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                Log.d(TAG, "ADDRESS: " + jsonObject.getString("ADDRESS"))
                                val houseId = jsonObject.getString("HOUSEID")
                                val name = jsonObject.getString("NAME")
                                val category = jsonObject.getString("CATEGORY")
                                val allotmentDate = jsonObject.getString("ALLOTMENTDATE")
                                val address = jsonObject.getString("ADDRESS")
                                val houseStatusFlag = jsonObject.getString("HOUSESTATUSFLAG")
                                val allotmentStatusFlag = jsonObject.getString("ALLOTMENTSTATUSFLAG")
                                val modelUserProfile =
                                    ModelUserProfile(houseId,name, category, allotmentDate, address, houseStatusFlag, allotmentStatusFlag)
                                addressAdapter.addData(modelUserProfile)
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Log.d(TAG, "Address Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                Log.d(TAG, "onFailure")
                t.printStackTrace()
            }
        })
    }

    /**
     * Starts the escalation request, clears the department list and shows the progress bar, then
     * requests department stats. The house id is sent without its last two characters, so
     * "H1234501" becomes "H12345".
     */
    private fun getCompStat(ID: String, houseId: String) {
        getEscStat(ID)
        compStatList.clear()
        val progressBar = mView!!.findViewById<ProgressBar>(R.id.progress_bar)
        progressBar.visibility = View.VISIBLE
        Log.d(TAG, "ID: $ID House Id: ${houseId.dropLast(2)}")
        RestManager().service.getComplaintStatusReportDeptWise(ID, houseId.dropLast(2)).enqueue(object :
            Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Called before the success check, so the feedback request runs for any HTTP
                // response but not when the call fails outright.
                getFeedStat(ID, houseId.dropLast(2))
                if (response.isSuccessful) {
                    try {
                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        Log.d(TAG, "getComplaintStatusReportDeptWise Response : $jsonArray")
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                // org.json returns the text "null" from getString for a JSON null,
                                // so such fields are read as 0 instead of making getInt throw.
                                val total =
                                    if (jsonObject.getString("TOTAL").equals("null")) 0 else jsonObject.getInt(
                                        "TOTAL"
                                    )
                                val attend =
                                    if (jsonObject.getString("ATTENDED").equals("null")) 0 else jsonObject.getInt(
                                        "ATTENDED"
                                    )
                                val unattend = if (jsonObject.getString("NOT_ATTENDED")
                                        .equals("null")
                                ) 0 else jsonObject.getInt("NOT_ATTENDED")
                                val attendPercent =
                                    if (jsonObject.getString("PERCENTAGEE_ATTENDED")
                                            .equals("null")
                                    ) 0 else jsonObject.getInt("PERCENTAGEE_ATTENDED")
                                val unattendPercent =
                                    if (jsonObject.getString("PERCENTAGEE_NOTATTENDED")
                                            .equals("null")
                                    ) 0 else jsonObject.getInt("PERCENTAGEE_NOTATTENDED")
                                val dept = jsonObject.getString("DEPT_DESC")

                                val ModelStatusReport = ModelStatusReport(
                                    dept,
                                    total,
                                    attend,
                                    unattend,
                                    attendPercent,
                                    unattendPercent
                                )
                                compStatList.add(ModelStatusReport)
                            }
                            // The progress bar is hidden and the graphs shown only once rows
                            // exist; failure paths hide it through onFail.
                            if (compStatList.size > 0) {
                                mView!!.findViewById<ProgressBar>(R.id.progress_bar).visibility =
                                    View.GONE
                                mView!!.findViewById<LinearLayout>(R.id.layout_graph).visibility =
                                    View.VISIBLE
                                setCompNoGraph()
                            }
                        } else {

                            // A null or empty array counts as no data.
                            onFail()
                        }

                    } catch (e: Exception) {
                        onFail()
                        e.printStackTrace()
                    }

                } else {
                    Log.d(TAG, "getCompStat Fail")
                    onFail()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                onFail()
                t.printStackTrace()
            }
        })
    }

    /**
     * Hides the progress bar and the graph layout, and shows "No Data Found" where the complaint
     * total normally goes.
     */
    private fun onFail() {
        mView!!.findViewById<ProgressBar>(R.id.progress_bar).visibility =
            View.GONE
        mView!!.findViewById<LinearLayout>(R.id.layout_graph).visibility =
            View.GONE
        mView!!.findViewById<TextView>(R.id.total_complaints).text = "No Data Found"
    }

    private fun getFeedStat(ID: String, houseId: String) {
        listFeedBack.clear()
        // Clearing the pie before the request keeps the previous house's feedback from staying on
        // screen when the new house has none.
        mView!!.findViewById<PieChart>(R.id.pieChart2).clear()
        Log.d(TAG, "ID: $ID")
        RestManager().service.getFeedbackReportDeptWise(ID, houseId).enqueue(object :
            Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {
                        val jsonArray = Util.convertIntoJSONArray(response.body())
                        Log.d(TAG, "getFeedbackReportDeptWise Response : $jsonArray")
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                // A JSON-null department name becomes an empty string; null counts
                                // become 0, as in getCompStat.
                                val dept =
                                    if (jsonObject.getString("DEPT_DESC").equals("null")) "" else jsonObject.getString(
                                        "DEPT_DESC"
                                    )
                                val verygood =
                                    if (jsonObject.getString("VERY_GOOD").equals("null")) 0 else jsonObject.getInt(
                                        "VERY_GOOD"
                                    )
                                val good = if (jsonObject.getString("GOOD").equals("null")) 0 else jsonObject.getInt("GOOD")
                                val fair = if (jsonObject.getString("FAIR").equals("null")) 0 else jsonObject.getInt("FAIR")
                                val poor = if (jsonObject.getString("POOR").equals("null")) 0 else jsonObject.getInt("POOR")
                                val feedResponse =
                                    feedbackResponse(dept, verygood.toFloat(), good.toFloat(), fair.toFloat(), poor.toFloat())
                                listFeedBack.add(feedResponse)
                            }
                            // The pie is drawn only when rows arrived; otherwise it stays cleared.
                            if (listFeedBack.size > 0) {
                                addDataFeedback()

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    Log.d(TAG, "getFeedStat Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    /**
     * A body of "-1" or "0" hides the voice chart. Any other body is read as one JSON object whose
     * five counts become bars in a fixed order.
     */
    private fun getEscStat(ID: String) {
        Log.d(TAG, "ID: $ID")
        RestManager().service.getEscalations(ID).enqueue(object :
            Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    try {
                        if (response.body() == "-1" || response.body() == "0") {
                            hideVoice()
                        } else {
                            val jsonObject = Util.convertIntoJSONObject(response.body())
                            // has() only checks that the key exists. A key present with a JSON
                            // null makes getInt throw, and the catch then hides the chart.
                            var Appreciation =
                                if (jsonObject.has("Appreciation")) jsonObject.getInt("Appreciation") else 0
                            var Feedback = if (jsonObject.has("Feedback")) jsonObject.getInt("Feedback") else 0
                            var Suggestion = if (jsonObject.has("Suggestion")) jsonObject.getInt("Suggestion") else 0
                            var ComplaintEscalation =
                                if (jsonObject.has("ComplaintEscalation")) jsonObject.getInt("ComplaintEscalation") else 0
                            var TrmEscalation = if (jsonObject.has("TrmEscalation")) jsonObject.getInt("TrmEscalation") else 0


                            val voiceModelList = ArrayList<voiceOfCustomer>()
                            voiceModelList.add(
                                voiceOfCustomer("Appreciation", Appreciation.toFloat()))
                            voiceModelList.add(
                                voiceOfCustomer("Feedback", Feedback.toFloat())
                            )
                            voiceModelList.add(
                                voiceOfCustomer("Suggestion", Suggestion.toFloat())
                            )
                            voiceModelList.add(
                                voiceOfCustomer(
                                    "Complaint Escalation",
                                    ComplaintEscalation.toFloat()
                                )
                            )
                            voiceModelList.add(
                                voiceOfCustomer("Trm Escalation", TrmEscalation.toFloat())
                            )

                            // vocGraph makes the chart and its title visible again, undoing any
                            // earlier hideVoice.
                            vocGraph(voiceModelList)


                            Log.d(TAG, "getEscalations Response : $jsonObject")

                        }

                    } catch (e: Exception) {
                        hideVoice()
                        e.printStackTrace()
                    }

                } else {
                    hideVoice()
                    Log.d(TAG, "getEscStat Fail")
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                hideVoice()
                t.printStackTrace()
            }
        })
    }

    /**
     * Hides the voice-of-customer chart and its title when there is no escalation data or the
     * request fails.
     */
    private fun hideVoice() {
        val bar_chart = mView!!.findViewById<BarChart>(R.id.bar_chart)
        val tvVoc = mView!!.findViewById<TextView>(R.id.tv_voc)
        bar_chart.visibility = View.GONE
        tvVoc.visibility = View.GONE
    }

    /**
     * A tapped slice from the attended pie holds a raw count, so it is divided by that pie's sum:
     * 8 of 10 shows "80.0 Percent". A slice from the feedback pie is not found in the attended
     * pie's data set and already holds a percent, so its y value is shown as it is.
     */
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        if (e != null){
            val attendData = if (::picChart.isInitialized) picChart.data else null
            val shown = if (attendData != null && attendData.dataSet.getEntryIndex(e as PieEntry) >= 0) e.y / attendData.yValueSum * 100 else e.y
            Snackbar.make(mView!!, "$shown Percent", Snackbar.LENGTH_SHORT).show()
            Log.d(TAG, "Value: " + e.y + ", index: " + h!!.x + ", DataSet index: " + h.dataSetIndex)
        }
    }
    /**
     * Clearing a selection does nothing.
     */
    override fun onNothingSelected() {
    }

}
