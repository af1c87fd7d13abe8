/*
 * Shows stored electricity meter readings as a horizontal, snapping list and a per-meter monthly
 * consumption line chart, and flags when a chosen meter's latest reading passes a stored unit
 * limit. onCreateView builds the list and, only when readings exist, calls loadData, which fills
 * the adapter and calls setGraph, which in turn calls check. check reads the alert flag, limit and
 * meter number from SharedPrefManager and shows or hides power_layout. The options menu opens a
 * dialog from show() that edits those same preferences and calls check again so the banner
 * reflects the new settings.
 */
package com.pelvanix.zimmedaarnagrik.fragment

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper

import com.google.android.material.textfield.TextInputEditText
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.MeterAdapter
import com.pelvanix.zimmedaarnagrik.models.ModelMeterReading
import com.pelvanix.zimmedaarnagrik.others.Database
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager

import kotlinx.android.synthetic.main.fragment_electric_meter.view.*

class FragmentElectricMeter : Fragment() {
    // Tag used by every Log.d call in this fragment.
    private val TAG: String = "FragmentElectricMeter"
    // Root view inflated in onCreateView; every later view lookup goes through it with !!, so
    // those methods must run after onCreateView.
    private var mView: View? = null
    // Adapter for rv_list, created in onCreateView and filled only by loadData.
    private var adapter: MeterAdapter? = null
    // Database handle created in onCreateView; check and show dereference it with !!, so they also
    // need onCreateView to have run first.
    private var db: Database? = null


    // Registers the fragment for options-menu callbacks, without which onCreateOptionsMenu and
    // onOptionsItemSelected would not be called.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_electric_meter, container, false)
        // The adapter and database are created on each view creation, so a recreated view starts
        // with an empty adapter that loadData fills again.
        adapter = MeterAdapter(context)
        db = Database(context)
        mView!!.rv_list.adapter = adapter
        // Horizontal layout with reverseLayout false, so items show left to right in the order
        // they are added.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mView!!.rv_list.layoutManager = layoutManager
        // The snap helper settles scrolling so that one reading card ends up centred.
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(mView!!.rv_list)

        // With no readings, loadData, setGraph and check are skipped, leaving the title, chart and
        // alert banner as the layout defines them.
        if (db!!.geAllReadingMeter().size > 0) {

            loadData()

        }

        return mView
    }

    // Fills the reading list, sets the heading, then draws the chart; setGraph also runs the alert
    // check.
    private fun loadData() {
        val meterReadingList: List<ModelMeterReading> = db!!.geAllReadingMeter()
        // Readings are added in reverse of the order geAllReadingMeter returns them, so the last
        // row from the database is the first card shown.
        for (reading: ModelMeterReading in meterReadingList.reversed()) {
            adapter!!.addData(reading)
        }
        mView!!.tv_month.setText("Meter Reading Details")

        setGraph()
    }

    // Builds one series per meter, each holding one consumption value per month from db.months,
    // and hands the series and month labels to line_view.
    private fun setGraph() {
        val meterData = ArrayList<ArrayList<Int>>()
        val monthListAll = ArrayList<String>()
        val monthList = ArrayList<String>()


        // The chart is only configured when at least one meter number exists, but check() below
        // runs in either case.
        if (db!!.meterNumberList().size > 0) {
            for (m: String in db!!.months) {
                // Axis labels drop the last five characters of each month string; a value such as
                // "Jan 2024" would become "Jan". The full string is kept in monthListAll because
                // the database lookup below needs it.
                monthList.add(m.dropLast(5))
                monthListAll.add(m)
            }
            // Each meter gets a list aligned index for index with monthListAll, so all series have
            // the same length as the bottom labels.
            for (meterNumber: String in db!!.meterNumberList()) {

                val consumptionDataList = ArrayList<Int>()
                for (month: String in monthListAll) {
                    val consumptionData = db!!.getReadingMonthMeter(meterNumber, month)
                    consumptionDataList.add(consumptionData)
                    Log.d(TAG, month + " - Meter: " + meterNumber + " Data: " + consumptionData)
                }
                meterData.add(consumptionDataList)
            }
            // Series are added in the reverse of meterNumberList order, so the first meter's data
            // ends up last in the list given to setDataList.
            val meterDataList = ArrayList<ArrayList<Int>>(meterData.size)
            for (meter: ArrayList<Int> in meterData.reversed()) {
                meterDataList.add(meter)
            }

            // Copy of monthList given to the chart as its bottom labels.
            val monthListShow = ArrayList<String>(monthList.size)
            for (m: String in monthList) {
                monthListShow.add(m)
            }
            mView!!.line_view.setDrawDotLine(false) //optional
            mView!!.line_view.setShowPopup(1)
            mView!!.line_view.setBottomTextList(monthListShow)
            // Three colours are supplied for the series.
            val color: IntArray =
                intArrayOf(Color.parseColor("#2E66D4"), Color.parseColor("#7AB337"), Color.BLACK)
            mView!!.line_view.setColorArray(color)
            mView!!.line_view.setDataList(meterDataList)
        }
        // Runs the limit check after drawing, so the banner is updated whenever the data is
        // loaded.
        check()

    }

    // Decides whether power_layout is shown, using only the first two meters from meterNumberList.
    // When the alert is on, the stored meter number is non-empty and it matches neither meter,
    // visibility is left as it was.
    private fun check() {
        val meterNumberList: List<String> = db!!.meterNumberList()
        if (meterNumberList.size > 1) {
            // getReadingByMeter's last element is taken as the meter's current reading and its
            // first as the source of the card number in the log.
            val meterData1 = db!!.getReadingByMeter(meterNumberList.get(0))

            var total1 = 0
            for (reading: ModelMeterReading in meterData1) {
                // Integer sum of every reading's consumption; the log line then shows total /
                // count with integer division, e.g. 1250 over 4 readings logs 312.
                total1 = total1 + reading.consumptionval!!
            }
            Log.d(
                TAG,
                "1 Current " + meterData1.get(0).metercardno + " : " + meterData1.get(
                    meterData1.size - 1
                ).month + " " + meterData1.get(meterData1.size - 1).consumptionval + ", Total " + total1 + ", Average :" + total1 / meterData1.size
            )
            val meterData2 = db!!.getReadingByMeter(meterNumberList.get(1))
            var total2 = 0
            for (reading: ModelMeterReading in meterData2) {
                total2 = total2 + reading.consumptionval!!
            }
            Log.d(
                TAG,
                "2 Current " + meterData2.get(0).metercardno + " : " + meterData2.get(
                    meterData2.size - 1
                ).month + " " + meterData2.get(meterData2.size - 1).consumptionval + ", Total " + total2 + ", Average :" + total2 / meterData2.size
            )

            // Alert flag and unit limit are read from preferences written by the dialog in show().
            val alert: Boolean = SharedPrefManager(context).isMETER_ALERT()
            val limit: Int = SharedPrefManager(context).getMETER_UNIT()

            // With alerts off the banner is always hidden, whatever the readings are.
            if (alert) {
                val meter_number: String = SharedPrefManager(context).getMETER_NUMBER()
                // An empty stored meter number leaves the banner untouched.
                if (meter_number.length > 0) {
                    // Starts as the first meter's latest reading and is replaced below when the
                    // stored meter is the second one.
                    var current = meterData1.get(meterData1.size - 1).consumptionval
                    if (meter_number.equals(meterNumberList.get(0))) {
                        // A limit of 0 means no limit, so the banner only appears for a positive
                        // limit that the latest reading strictly exceeds; a reading equal to the
                        // limit hides it.
                        if (limit > 0 && current!! > limit) {
                            mView!!.power_layout.visibility = View.VISIBLE
                            Log.d(TAG, "--LIMIT EXCEEDED--")
                            Log.d(
                                TAG,
                                meter_number + " Limit Set : " + limit + " Cons : " + current
                            )
                            mView!!.tv_power_value.setText(":  " + current)
                            mView!!.tv_unit_value.setText(":  " + limit)
                            // Excess shown to the user, e.g. a current reading of 250 against a
                            // limit of 200 shows 50.
                            val extra: Int = current - limit
                            mView!!.tv_exceed_value.setText(":  " + extra)
                            mView!!.tv_month_power_value.setText(":  " + meter_number)
                        } else {
                            mView!!.power_layout.visibility = View.GONE
                        }
                    } else if (meter_number.equals(meterNumberList.get(1))) {
                        // Same test as above, but against the second meter's latest reading.
                        current = meterData2.get(meterData2.size - 1).consumptionval
                        if (limit > 0 && current!! > limit) {
                            mView!!.power_layout.visibility = View.VISIBLE
                            mView!!.tv_power_value.setText(":  " + current)
                            mView!!.tv_unit_value.setText(":  " + limit)
                            val extra: Int = current - limit
                            mView!!.tv_exceed_value.setText(":  " + extra)
                            mView!!.tv_month_power_value.setText(":  " + meter_number)
                            Log.d(TAG, "--LIMIT EXCEEDED--")
                            Log.d(
                                TAG,
                                meter_number + " Limit Set : " + limit + " Cons : " + current
                            )
                        } else {
                            mView!!.power_layout.visibility = View.GONE
                        }
                    }
                }
            } else {
                mView!!.power_layout.visibility = View.GONE
            }
        } else if (meterNumberList.size == 1) {
            // Single-meter case: same totals, log and limit test as above, applied to the only
            // meter.
            val meterData1 = db!!.getReadingByMeter(meterNumberList.get(0))
            var total1 = 0
            for (reading: ModelMeterReading in meterData1) {
                total1 = total1 + reading.consumptionval!!
            }
            Log.d(
                TAG,
                "1 Current " + meterData1.get(0).metercardno + " : " + meterData1.get(
                    meterData1.size - 1
                ).month + " " + meterData1.get(meterData1.size - 1).consumptionval + ", Total " + total1 + ", Average :" + total1 / meterData1.size
            )

            val alert: Boolean = SharedPrefManager(context).isMETER_ALERT()
            val limit: Int = SharedPrefManager(context).getMETER_UNIT()
            if (alert) {
                val meter_number: String = SharedPrefManager(context).getMETER_NUMBER()
                if (meter_number.length > 0) {
                    // Latest reading of the only meter; it is compared only if the stored meter
                    // number equals this meter.
                    val current = meterData1.get(meterData1.size - 1).consumptionval
                    if (meter_number.equals(meterNumberList.get(0))) {
                        if (limit > 0 && current!! > limit) {
                            mView!!.power_layout.visibility = View.VISIBLE
                            Log.d(TAG, "--LIMIT EXCEEDED--")
                            Log.d(
                                TAG,
                                meter_number + " Limit Set : " + limit + " Cons : " + current
                            )
                            mView!!.tv_power_value.setText(":  " + current)
                            mView!!.tv_unit_value.setText(":  " + limit)
                            val extra: Int = current - limit
                            mView!!.tv_exceed_value.setText(":  " + extra)
                            mView!!.tv_month_power_value.setText(":  " + meter_number)
                        } else {
                            mView!!.power_layout.visibility = View.GONE
                        }
                    }
                }
            } else {
                mView!!.power_layout.visibility = View.GONE
            }
        }
    }


    // Adds the menu_power items to the fragment's options menu.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_power, menu)
    }

    // Any menu item opens the alert dialog, and then the default handling still runs.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        show()
        return super.onOptionsItemSelected(item)
    }

    // Builds the alert settings dialog. It shows each meter's average monthly units, lets the user
    // pick a meter and a limit, and saves them through SharedPrefManager, re-running check() after
    // changes. Listeners are attached before the stored state is applied, so restoring that state
    // also runs them.
    private fun show() {
        val context = getContext()
        val meterNumberList: List<String> = db!!.meterNumberList()

        // Dialog without a title bar that the user can cancel with back or an outside tap.
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_alert_meter)
        // Averages are kept so that choosing a radio button can prefill the limit field with that
        // meter's average.
        var avg1 = 0
        var avg2 = 0
        // Meter number that Set will save; it changes through the radio buttons, the switch and
        // the single-meter branch.
        var numbermeter = ""
        // With two or more meters only the first two are offered, as rb_meter_1 and rb_meter_2.
        if (meterNumberList.size > 1) {
            val meterData1 = db!!.getReadingByMeter(meterNumberList.get(0))
            var total1 = 0
            for (reading: ModelMeterReading in meterData1) {
                total1 = total1 + reading.consumptionval!!
            }
            Log.d(
                TAG,
                "1 Current " + meterData1.get(0).metercardno + " : " + meterData1.get(
                    meterData1.size - 1
                ).month + " " + meterData1.get(meterData1.size - 1).consumptionval + ", Total " + total1 + ", Average :" + total1 / meterData1.size
            )
            // Integer average, e.g. total 1250 over 4 readings gives 312.
            avg1 = total1 / meterData1.size
            val meterData2 = db!!.getReadingByMeter(meterNumberList.get(1))
            var total2 = 0
            for (reading: ModelMeterReading in meterData2) {
                total2 = total2 + reading.consumptionval!!
            }
            Log.d(
                TAG,
                "2 Current " + meterData2.get(0).metercardno + " : " + meterData2.get(
                    meterData2.size - 1
                ).month + " " + meterData2.get(meterData2.size - 1).consumptionval + ", Total " + total2 + ", Average :" + total2 / meterData2.size
            )
            avg2 = total2 / meterData2.size
            // The labels are built with "Avg" for the first meter and "AVG" for the second.
            dialog.findViewById<TextView>(R.id.tv_select).setText("Select meter to set alert")
            var text = meterNumberList.get(0) + "  (Avg " + (total1 / meterData1.size) + " Units/Month)"
            var text2 = meterNumberList.get(1) + "  (AVG " + (total2 / meterData2.size) + " Units/Month)"
            dialog.findViewById<RadioButton>(R.id.rb_meter_1).setText(text)
            dialog.findViewById<RadioButton>(R.id.rb_meter_2).setText(text2)
        } else if (meterNumberList.size == 1) {
            // With one meter there is no choice to make, so it is preselected and the radio group
            // is hidden.
            numbermeter=meterNumberList.get(0)
            val meterData1 = db!!.getReadingByMeter(meterNumberList.get(0))
            var total1 = 0
            for (reading: ModelMeterReading in meterData1) {
                total1 = total1 + reading.consumptionval!!
            }
            Log.d(
                TAG,
                "1 Current " + meterData1.get(0).metercardno + " : " + meterData1.get(
                    meterData1.size - 1
                ).month + " " + meterData1.get(meterData1.size - 1).consumptionval + ", Total " + total1 + ", Average :" + total1 / meterData1.size
            )
            avg1 = total1 / meterData1.size
            var text = meterNumberList.get(0) + "  (Avg " + (total1 / meterData1.size) + " Units/Month)"
            // The averaged label goes into tv_select instead of a radio button.
            dialog.findViewById<RadioGroup>(R.id.rg_meter).visibility = View.GONE
            dialog.findViewById<TextView>(R.id.tv_select).setText(text)

        }


        // Picking a meter records its number and overwrites the limit field with that meter's
        // average; the size checks keep a missing meter from being read.
        dialog.findViewById<RadioGroup>(R.id.rg_meter).setOnCheckedChangeListener { radioGroup: RadioGroup, i: Int ->
            when (i) {
                R.id.rb_meter_1 -> {
                    if (meterNumberList.size > 0) {
                        numbermeter = meterNumberList.get(0)
                        dialog.findViewById<TextInputEditText>(R.id.et_unit).setText("" + avg1)
                    }

                }
                R.id.rb_meter_2 -> {
                    if (meterNumberList.size > 1) {
                        numbermeter = meterNumberList.get(1)
                        dialog.findViewById<TextInputEditText>(R.id.et_unit).setText("" + avg2)
                    }

                }
            }
        }
        // Toggling the switch updates its text, enables or disables the meter choice, Set button
        // and limit field, and refreshes the banner.
        dialog.findViewById<Switch>(R.id.switch_alert)
            .setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                if (!isChecked) {
                    // Turning the alert off clears the chosen meter, the limit field and the radio
                    // selection, and saves the disabled state at once, without waiting for Set.
                    dialog.findViewById<Switch>(R.id.switch_alert).setText("Turn on alert")
                    numbermeter = ""
                    dialog.findViewById<TextInputEditText>(R.id.et_unit).setText("")
                    dialog.findViewById<RadioGroup>(R.id.rg_meter).check(-1)
                    // Persists an empty meter number and a limit of 0 with the alert flag false.
                    SharedPrefManager(context).setMETER_ALERT("", 0, false)
                } else {
                    dialog.findViewById<Switch>(R.id.switch_alert).setText("Turn off alert")
                    // Turning it on with a single meter restores that meter, since no radio button
                    // can set it.
                    if (meterNumberList.size == 1) {
                        numbermeter = meterNumberList.get(0)
                    }
                }
                dialog.findViewById<RadioGroup>(R.id.rg_meter).setEnabled(isChecked)
                dialog.findViewById<Button>(R.id.btn_set).setEnabled(isChecked)
                dialog.findViewById<TextInputEditText>(R.id.et_unit).setEnabled(isChecked)
                // Runs after the preference change so the banner reflects the new alert state
                // immediately.
                check()
            }
        // Set only saves and closes when the field parses as an Int; otherwise the dialog stays
        // open. check() runs in both cases.
        dialog.findViewById<Button>(R.id.btn_set).setOnClickListener { view: View? ->
            val str: String =
                dialog.findViewById<TextInputEditText>(R.id.et_unit).getText().toString()
            if (str.length > 0 && str.toIntOrNull() != null) {
                val limit = str.toInt()

                // Saves the chosen meter, the limit and an enabled flag; numbermeter may still be
                // empty if no meter was picked.
                SharedPrefManager(context).setMETER_ALERT(
                    numbermeter,
                    limit,
                    true
                )
                dialog.dismiss()
            }
            check()
        }
        // Preselecting the stored meter fires the radio listener, which writes that meter's
        // average into et_unit.
        if (meterNumberList.size > 1) {
            if (SharedPrefManager(context).getMETER_NUMBER().equals(meterNumberList.get(0))) {
                dialog.findViewById<RadioGroup>(R.id.rg_meter).check(R.id.rb_meter_1)
            } else if (SharedPrefManager(context).getMETER_NUMBER().equals(meterNumberList.get(1))) {
                dialog.findViewById<RadioGroup>(R.id.rg_meter).check(R.id.rb_meter_2)
            }
        }
        // Runs after the preselection so that a stored non-zero limit replaces the average just
        // written by the radio listener.
        if (SharedPrefManager(context).getMETER_UNIT() != 0) {
            dialog.findViewById<TextInputEditText>(R.id.et_unit)
                .setText("" + SharedPrefManager(context).getMETER_UNIT())
        }

        // setChecked only calls the switch listener when the checked state actually changes, so
        // the off state is also applied explicitly below.
        dialog.findViewById<Switch>(R.id.switch_alert)
            .setChecked(SharedPrefManager(context).isMETER_ALERT())
        // Same reset as the listener's off branch, but without writing preferences or calling
        // check(); it also leaves the radio group enabled.
        if (!SharedPrefManager(context).isMETER_ALERT()) {
            dialog.findViewById<Switch>(R.id.switch_alert).setText("Turn on alert")
            numbermeter = ""
            dialog.findViewById<TextInputEditText>(R.id.et_unit).setText("")
            dialog.findViewById<RadioGroup>(R.id.rg_meter).check(-1)
            dialog.findViewById<Button>(R.id.btn_set).setEnabled(false)
            dialog.findViewById<TextInputEditText>(R.id.et_unit).setEnabled(false)
        } else {
            dialog.findViewById<Switch>(R.id.switch_alert).setText("Turn off alert")
        }
        // Makes the dialog span the full screen width and wrap its content height.
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()
    }
}
