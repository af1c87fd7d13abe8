/*
 * Lists the service entries for one tag and opens StepActivity with the steps of the tapped entry.
 * onCreate reads the title and tag from the Intent extras set by ServiceCategory and wires the
 * toolbar and the shared serviceInfoAdapter. It then calls getService, which fetches every
 * ServiceInfoModel through Retrofit and adds only those whose tag equals serviceTag. Rows appear
 * as the asynchronous callback adds them, and the click listener reads entries back from the same
 * adapter by position.
 */
package com.pelvanix.zimmedaarnagrik.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvanix.zimmedaarnagrik.R
import com.pelvanix.zimmedaarnagrik.adapter.ServiceInfoAdapter
import com.pelvanix.zimmedaarnagrik.models.ServiceInfoModel
import com.pelvanix.zimmedaarnagrik.network.RestManager
import java.io.Serializable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServiceInfo : AppCompatActivity() {
    /**
     * A single instance is shared by the RecyclerView, the click listener and the network
     * callback, so items added later show in the list.
     */
    val serviceInfoAdapter = ServiceInfoAdapter()
    val TAG="ServiceInfo"
    /**
     * Starts empty, is filled from the "_one" extra and is compared with each model's tag in
     * getService.
     */
    var serviceTag=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_info)
        val hasExtra=intent.hasExtra("com.pelvanix.zimmedaarnagrik")
        if(hasExtra){
            val title=intent.getStringExtra("com.pelvanix.zimmedaarnagrik")!!
            if(title.length>0)
                findViewById<Toolbar>(R.id.toolbar).title=title
        }

        if(intent.hasExtra("com.pelvanix.zimmedaarnagrik_one")){
            serviceTag=intent.getStringExtra("com.pelvanix.zimmedaarnagrik_one")!!
        }

        // Without a tag no entry could match the filter, so the screen backs out.
        if(serviceTag.isEmpty()){
            onBackPressed()
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<RecyclerView>(R.id.rv_service).adapter=serviceInfoAdapter
        val layoutManager = LinearLayoutManager(this)
        // The divider takes its direction from a LinearLayoutManager, which is vertical by
        // default.
        val dividerItemDecoration = DividerItemDecoration(this,layoutManager.orientation)
        findViewById<RecyclerView>(R.id.rv_service).addItemDecoration(dividerItemDecoration)

        // The position indexes the adapter's data, so it follows the order in which addItem was
        // called.
        serviceInfoAdapter.setClickListener { position, view ->
                val item=serviceInfoAdapter.getData(position)
                val intent1= Intent(applicationContext,StepActivity::class.java)
                val steps=item.steps
                // The steps go as a Serializable under the base key, so StepActivity has to read
                // that same key and cast the value back.
                intent1.putExtra("com.pelvanix.zimmedaarnagrik", steps as Serializable )
                startActivity(intent1)
        }
        getService()
    }

    private fun getService() {
        val service = RestManager().service
        // Retrofit runs the request in the background and on Android delivers these callbacks on
        // the main thread, where the adapter can be updated.
        service.jServices.enqueue(object : Callback<List<ServiceInfoModel>?> {
            override fun onResponse(
                call: Call<List<ServiceInfoModel>?>,
                response: Response<List<ServiceInfoModel>?>
            ) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Success")
                    val list=response.body()!!
                    // Filtering happens on the client. For example, with serviceTag "water" and
                    // models tagged power, water and water, the adapter receives the two water
                    // entries in server order.
                    if(list.size>0){
                        for(l in list){
                            if(l.tag.equals(serviceTag))
                                serviceInfoAdapter.addItem(l)
                        }
                    }

                } else {
                    // A non-successful response is only logged, and the list stays empty with
                    // nothing shown to the user.
                    Log.d(TAG, "Fail " + response.message())
                }
            }

            // A network error is printed and reported to the user, and the list stays empty.
            override fun onFailure(call: Call<List<ServiceInfoModel>?>, t: Throwable) {
                t.printStackTrace()
                Toast.makeText(applicationContext, "Could not load services. Please check your connection and try again.", Toast.LENGTH_LONG).show()
            }
        })
    }
}
