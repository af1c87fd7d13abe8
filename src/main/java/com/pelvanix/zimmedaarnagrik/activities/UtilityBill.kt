/*
 * Shows bills for the BP number stored in SharedPrefManager, with an empty string if none is
 * stored. onCreate sets up two lists and a bill-date spinner, then starts three independent
 * requests. Bill details fill both lists, and the tariff call loads two images. The trend call,
 * whether it succeeds or fails, then requests the bill dates. trendList and billDates are shared
 * between these callbacks and the spinner listener: picking a date looks up the trend row with the
 * same bill date and prints its electricity and water figures.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.SpinnerAdapter
import com.pelvanix.zimmedaarnagrik.adapter.UtilityAdapter
import com.pelvanix.zimmedaarnagrik.datamodels.NetworkResponse
import com.pelvanix.zimmedaarnagrik.models.BillTrendModel
import com.pelvanix.zimmedaarnagrik.models.ModelBillDate
import com.pelvanix.zimmedaarnagrik.models.ModelBillTariff
import com.pelvanix.zimmedaarnagrik.models.ModelUtilityElectric
import com.pelvanix.zimmedaarnagrik.models.ModelUtilityOther
import com.pelvanix.zimmedaarnagrik.network.RestManager
import com.pelvanix.zimmedaarnagrik.others.SharedPrefManager
import com.pelvanix.zimmedaarnagrik.others.Util
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_utility_bill.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Utility bill and payment details of the user's BP number: electricity and other charges,
 * the bill dates with the consumption of the chosen bill, and the tariff images.
 */
class UtilityBill : AppCompatActivity() {
    val TAG = "UtilityBill"
    /**
     * Each bill object yields one row in each adapter: ModelUtilityElectric rows go to
     * electricAdapter, ModelUtilityOther rows to otherAdapter.
     */
    private val electricAdapter = UtilityAdapter(0)
    private val otherAdapter = UtilityAdapter(1)
    /**
     * Stays empty until getTrend gets data, and showTrend then shows blank text for every date.
     */
    private var trendList: List<BillTrendModel> = ArrayList()
    /**
     * Typed List<Any> for SpinnerAdapter; it only ever holds ModelBillDate, which the listener
     * casts back.
     */
    private var billDates: List<Any> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_utility_bill)
        // The extra is keyed by the package-name string; when it is missing or empty, the toolbar
        // keeps its layout title.
        val title = intent.getStringExtra("com.pelvanix.zimmedaarnagrik")
        if (!title.isNullOrEmpty()) toolbar.title = title
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        rv_bill_electric.layoutManager = LinearLayoutManager(this)
        rv_bill_electric.adapter = electricAdapter
        rv_bill_other.layoutManager = LinearLayoutManager(this)
        rv_bill_other.adapter = otherAdapter

        spin_bill_date.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes billDates, which is replaced only together with the spinner's
                // adapter in getBillDates, so the two always have the same length.
                showTrend(billDates[position] as ModelBillDate)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        val bpNo = SharedPrefManager(this).bpno ?: ""
        getBillDetails(bpNo)
        getTrend(bpNo)
        getTariff()
    }

    private fun getBillDetails(bpNo: String) {
        RestManager().service.getUtilityBillAndPaymentDtls(bpNo).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The progress bar is hidden on every outcome, but a null body or unparseable text
                // returns before tv_no_bill can be shown.
                progress_bar.visibility = View.GONE
                val jsonArray = Util.convertIntoJSONArray(response.body() ?: return) ?: return
                for (i in 0 until jsonArray.length()) {
                    val bill = jsonArray.getJSONObject(i)
                    // optString gives an empty string for a missing key, so a bill object without
                    // a field still yields a row.
                    electricAdapter.addData(ModelUtilityElectric(bill.optString("ELAST_READING"), bill.optString("ECURRENT_READING"),
                            bill.optString("EMETER_STATUS"), bill.optString("ETOTAL")))
                    otherAdapter.addData(ModelUtilityOther(bill.optString("ORENT"), bill.optString("MC_CC"), bill.optString("MISC_CHARGE")))
                }
                // The empty notice is shown only for a parsed but empty array; two bill objects
                // give two rows in each list and no notice.
                if (jsonArray.length() == 0) tv_no_bill.visibility = View.VISIBLE
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                progress_bar.visibility = View.GONE
                tv_no_bill.visibility = View.VISIBLE
                Log.d(TAG, "onFailure: ${t.message}")
            }
        })
    }

    // The trend rows come first, so the bill dates can show the consumption of the chosen bill.
    private fun getTrend(bpNo: String) {
        RestManager().service.getTrendStatus(bpNo, 1).enqueue(object : Callback<NetworkResponse<List<BillTrendModel>>> {
            override fun onResponse(call: Call<NetworkResponse<List<BillTrendModel>>>, response: Response<NetworkResponse<List<BillTrendModel>>>) {
                // A null body or data keeps the empty list, and the dates are still fetched on
                // failure, so dates can appear without trends.
                response.body()?.data?.let { trendList = it }
                getBillDates(bpNo)
            }

            override fun onFailure(call: Call<NetworkResponse<List<BillTrendModel>>>, t: Throwable) {
                getBillDates(bpNo)
            }
        })
    }

    private fun getBillDates(bpNo: String) {
        RestManager().service.getBillDates(bpNo).enqueue(object : Callback<NetworkResponse<List<ModelBillDate>>> {
            override fun onResponse(call: Call<NetworkResponse<List<ModelBillDate>>>, response: Response<NetworkResponse<List<ModelBillDate>>>) {
                // With no data, the spinner keeps no adapter and no date is ever selected.
                val list = response.body()?.data ?: return
                billDates = ArrayList<Any>(list)
                spin_bill_date.adapter = SpinnerAdapter(this@UtilityBill, R.layout.item_spinner, billDates)
            }

            override fun onFailure(call: Call<NetworkResponse<List<ModelBillDate>>>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
            }
        })
    }

    private fun showTrend(billDate: ModelBillDate) {
        // The first trend row whose bilLDATE equals the chosen date is used; without a match the
        // text is cleared.
        val trend = trendList.firstOrNull { it.bilLDATE == billDate.bilLDATE }
        tv_bill_trend.text = if (trend == null) "" else
            "Electricity: ${trend.econsumeDUNIT} units (reading ${trend.ecurrenTREADING})\n" +
                    "Water: ${trend.wchargEUNIT} KL (reading ${trend.wcurRREADING})"
    }

    private fun getTariff() {
        RestManager().service.tariff.enqueue(object : Callback<ModelBillTariff> {
            override fun onResponse(call: Call<ModelBillTariff>, response: Response<ModelBillTariff>) {
                val tariff = response.body() ?: return
                // A null tariff body loads nothing; a failed image load shows the building
                // drawable.
                Picasso.get().load(tariff.powerImage).error(R.drawable.building).into(iv_tariff_power)
                Picasso.get().load(tariff.waterImage).error(R.drawable.building).into(iv_tariff_water)
            }

            override fun onFailure(call: Call<ModelBillTariff>, t: Throwable) {
                Log.d(TAG, "onFailure: ${t.message}")
            }
        })
    }
}
